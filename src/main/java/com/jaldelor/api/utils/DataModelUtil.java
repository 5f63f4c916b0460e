/*
 * Reads, writes and deletes application model JSON files in a library's dictionary folder, and
 * keeps related dictionary tables in step through Spring JdbcTemplate queries. saveModel is the
 * hub: it loads the copy on disk through getModel, refuses to overwrite a newer one unless forced,
 * carries over rules and status, stamps the modified time, writes the JSON and optionally
 * compiles. checkLegacyApplication, createJsonAppModel and createAppFromModel each build or change
 * a model and then hand it to saveModel. Instances hold the install root and, when given, the
 * servlet context and request, which saveModel passes on to the compile and diff steps; the static
 * helpers need only a library and datasource name. Deletion removes matching files first, then
 * history and data records over a connection, and project and note rows through the template.
 */
package com.jaldelor.api.utils;

import GARTANIA.extobj.DeleteApp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.analytic.SavedDataModel;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.model.diff.AppModelDiffChecker;
import com.jaldelor.appmodel.AIProperties;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.DocumentProcessingConfig;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.ReportDesigner;
import com.jaldelor.data_json.ConvertDBToJson;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.data_json.VersionUtil;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.dbo.SpringStoreRuntime;
import com.jaldelor.util.MrcServletConfig;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mrc.common.DBConnProperties;
import mrc.common.MRC934dxi;
import mrc.dictionary.MRCDCTHST;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@SuppressWarnings("all")
public class DataModelUtil {

	/**
	 * Joins the dictionary folder and file names in every path built here.
	 */
	static public String sep = File.separator;
	private final static Logger log = LogManager.getLogger(DataModelUtil.class);
	/**
	 * Name of the list file that outputDataModelJSON writes into the dictionary folder.
	 */
	private final static String DATA_MODEL_FILE = "saved-data-models-vue.json";
	private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

	/**
	 * Stay null when a shorter constructor is used; saveModel hands both to compileApp and
	 * MetaUtil.dsFromAppContext, and createJsonAppModel reads the root from context.
	 */
	ServletContext context; 
	HttpServletRequest request;
	public String mpowerRoot;

	public DataModelUtil(String mpowerRoot) {
		super();
		this.mpowerRoot = mpowerRoot;
	}

	public DataModelUtil(String mpowerRoot, ServletContext context) {
		super();
		this.mpowerRoot = mpowerRoot;
		this.context = context;
	}
	
	public DataModelUtil(String mpowerRoot, ServletContext context, HttpServletRequest request) {
		super();
		this.mpowerRoot = mpowerRoot;
		this.context = context;
		this.request = request;
	}

	/**
	 * Save the given model to disk
	 * data returned holds
	 * the model if success
	 * the newer model on disk if not
	 * @param metadata
	 * @param library
	 * @param type
	 * @param doCompile if saving should also compile the app
	 * @param propsOnly passed on to the compile step
	 * @param forceSave boolean overwrite the model on disk even if changed later by someone else
	 * @return
	 */
	public ResponseJson saveModel(ApplicationMetadata metadata, String library, String type, boolean doCompile, int propsOnly, boolean forceSave) {
		// Holds the response payload: the newer disk model on conflict, otherwise the saved model
		// followed by the diff message when the diff succeeds.
		List<Object> data = new ArrayList<>();
		ResponseJson resp = null;

		AppModel model = metadata.getAppModel();
		int modelNumber = model.getNumber();
		// The disk copy is read before anything is written, so it can serve both the conflict
		// check and the carry-over of rules and status below.
		ApplicationMetadata metadataOnDisk = getModel(modelNumber, library, type);
		if (metadataOnDisk != null && !forceSave) {
			AppModel modelOnDisk = metadataOnDisk.getAppModel();

			String modelDateStr = model.getLastModifiedDate();
			// If either side lacks a modified time the conflict check is skipped and the save goes
			// ahead.
			if (modelOnDisk != null && modelDateStr != null && modelOnDisk.getLastModifiedDate() != null) {
				Date dateModel = string2Date(modelDateStr);

				String oldDateStr = modelOnDisk.getLastModifiedDate();
				Date dateOld = string2Date(oldDateStr);
				// Only a strictly later disk time rejects the save; equal times pass. Because
				// string2Date returns the current time on a parse failure, an unreadable disk time
				// counts as newer and blocks the save, while an unreadable incoming time lets it
				// through.
				if (dateOld.compareTo(dateModel) > 0) {
					data.add(modelOnDisk);
					String msg = "This model was changed on " + dateOld + " by " + modelOnDisk.getLastModifiedUser();
					resp = new ResponseJson("error", msg, data);
					return resp;
				}
			}
		}

		// Rules and status always come from disk when a copy exists, even with forceSave, so
		// whatever the caller sent in those fields is dropped.
		if (metadataOnDisk != null) {
			metadata.setRules(metadataOnDisk.getRules());
			metadata.setStatus(metadataOnDisk.getStatus());
		}

		// Designer reports always get a ReportDesigner, so the written JSON never carries a null
		// one for them.
		if (model.isDesigner() && model.getReportDesigner() == null) {
			model.setReportDesigner(new ReportDesigner());
		}

		// update model last modified info
		Date dateNow = new Date();
		// Stamped after the conflict check, so the next save of an older copy compares against
		// this time, at one-second precision.
		model.setLastModifiedDate(date2String(dateNow));

		////// save model to file on disk
		String path = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", library);
		path += sep + APIUtil.getModelFilename(model.getNumber(), type);

		// The whole metadata is serialized, not just the model, so rules and status are written
		// back alongside it.
		String json = gson.toJson(metadata);
		try {
			File filep = new File(path);
			// A failed write is printed and reported as an error; nothing is compiled.
			FileUtils.write(filep, json, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return new ResponseJson("error", "The model could not be saved: " + e.getMessage(), data);
		}

		// compileApp receives the model file name rather than the object, and is reached only
		// after the write succeeded.
		if (doCompile) {
			MrcDataJsonUtil2 util = new MrcDataJsonUtil2();
			String modelFilename = APIUtil.getModelFilename(modelNumber, type);
			util.compileApp(modelFilename, library, mpowerRoot, context, propsOnly, request);
		}

		data.add(model);

		// Any failure in the diff is swallowed; the success response then carries only the model.
		try {
			AppModelDiffChecker diff = new AppModelDiffChecker();
			String datasourceName = MetaUtil.dsFromAppContext(request);
			AppSpecMsg amsg = diff.compareAppModels(datasourceName, model, library, mpowerRoot);
			data.add(amsg);
		} catch (Exception e) {
		}
		resp = new ResponseJson("success", "", data);
		return resp;
	}

	/**
	 * Same pattern as date2String, so times written by saveModel parse back here exactly.
	 */
	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * On a parse failure the stack trace is printed and the current time is returned instead of an
	 * error, so callers never see a failed parse.
	 */
	Date string2Date(String dates) {
		Date date = new Date();
		try {
			date = formatter.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Builds its own formatter on each call and gives second precision in the same pattern
	 * string2Date parses.
	 */
	public static String date2String(final Date date) {
		DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dates = "" + date;
		dates = formatter2.format(date);
		return dates;
	}
	

	/**
	 * get the model from the dictionary
	 * @param modelNumber
	 * @param library
	 * @param type
	 * @return ApplicationMetadata or null
	 */
	public ApplicationMetadata getModel(int modelNumber, String library, String type) {
		// Returns null both when the file is absent and when reading it throws, so callers cannot
		// tell the two apart.
		String path = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", library);
		path += sep + APIUtil.getModelFilename(modelNumber, type);

		ApplicationMetadata model = null;
		try {
			File filep = new File(path);
			if (!filep.exists()) {
				return null;
			} 
			String json = FileUtils.readFileToString(filep, "UTF-8");
			model = gson.fromJson(json, ApplicationMetadata.class);
		} catch (IOException e) {
		}
		return model;
	}

	/**
	 * get the model from the dictionary
	 * @param appName
	 * @param library
	 * @return ApplicationMetadata or null
	 */
	public ApplicationMetadata getModel(String appName, String library) {
		// The name gets a trailing "s" unless it already ends in one: "R100" and "R100s" both
		// resolve to "R100s.json".
		String folder = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", library);
		String path = folder + sep + appName + (appName.endsWith("s") ? "" : "s") + ".json";

		ApplicationMetadata model = null;
		try {
			File filep = new File(path);
			// Rejects names whose canonical path leaves the dictionary folder, such as ones
			// containing "..".
			if (!isInsideFolder(folder, filep)) {
				return null;
			}
			if (!filep.exists()) {
				return null;
			} 
			String json = FileUtils.readFileToString(filep, "UTF-8");
			model = gson.fromJson(json, ApplicationMetadata.class);
		} catch (IOException e) {
		}
		return model;
	}


	/**
	 * delete the model file from the dictionary
	 * @param modelNumber
	 * @param library
	 * @param type
	 */
	public void deleteModel(int modelNumber, String library, String type) {
		// A missing file is ignored, and deleteQuietly reports failures by its return value rather
		// than throwing.
		String path = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", library);
		path += sep + APIUtil.getModelFilename(modelNumber, type);

		try {
			File filep = new File(path);
			if (!filep.exists()) {
				return;
			} 
			FileUtils.deleteQuietly(filep);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the saved data model list from every row of MRCMPMODELS; when the table has no rows
	 * nothing is written, so an earlier list file stays as it was.
	 */
	public void outputDataModelJSON(String lib, String datasource) {
		String dictionaryFolder = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", lib);
		String sql = "select * from "+ lib + ".MRCMPMODELS";
		List<Map<String, Object>> rows = getJdbcTpl(datasource).queryForList(sql);
		List<SavedDataModel> models = new ArrayList<>();
		if (!rows.isEmpty()) {
			for (Map row : rows) {
				SavedDataModel model = new SavedDataModel();
				model.setCreatedBy(checkNull((String)row.get("CREATEDBY")));
				model.setName(checkNull((String)row.get("MODELNAME")));
				model.setDescription(checkNull((String)row.get("MODELDESC")));
				model.setGroup(checkNull((String)row.get("MODELGROUP")));
				// The instance overload maps a null number to 0; the cast requires the driver to
				// return Integer for these columns.
				model.setId(checkNull((Integer)row.get("MODELNUMBER")));
				model.setIsPrivate(checkNull((Integer)row.get("ISPRIVATE")));
				// Roles are stored comma separated: "a,b" gives two roles, and an empty value
				// gives an empty list rather than the one blank element split would return.
				String roles = checkNull((String)row.get("MODELROLES"));
				String[] roleAry = null;
				if (!roles.isEmpty()) {
					roleAry = roles.split(",");
				}
				else {
					roleAry = new String[0];
				}
				model.setRoles(Arrays.asList(roleAry));
				models.add(model);
			}
			// A local Gson without the @Expose filter, so every SavedDataModel field is written.
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			// The TypeToken keeps the element type of the generic list for serialization.
			Type listType = new TypeToken<List<SavedDataModel>>() {
			}.getType();
			String modelJson = gson.toJson(models, listType);
			String fileName = dictionaryFolder + File.separator + DATA_MODEL_FILE;
			File f = new File(fileName);
			try {
				// A write failure is only printed; the method still returns normally.
				FileUtils.writeStringToFile(f, modelJson);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the app model from its dictionary rows but keeps the file's other metadata. It
	 * saves without compiling and then writes the version only when the conversion yields at least
	 * one field; otherwise it returns null and nothing is written.
	 */
	public ApplicationMetadata checkLegacyApplication(int app, String qtype, String mrclib, String datasource) {
		ApplicationMetadata appMeta = getModel(app, mrclib, qtype);
		ConvertDBToJson convert = new ConvertDBToJson(datasource, mrclib, app, qtype, mpowerRoot);
		AppModel model = null;
		try {
			model = convert.convertToJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appMeta == null) {
			appMeta = new ApplicationMetadata();
		}
		if (model != null && model.getAllFields() != null && model.getAllFields().size() > 0) {
			appMeta.setAppModel(model);
			saveModel(appMeta, mrclib, qtype,  false, 1, false);
			VersionUtil.writeVersion(mpowerRoot, app, qtype, mrclib,appMeta );
			return appMeta;
		}
		return null;
	};

	/**
	 * The name of the app's model file (<APP>s.json in the dictionary's folder), made anew from its dictionary rows
	 * (its rules and status kept), as the old builder's screens keep an app there.
	 */
	public String modelFile(int app, String qtype, String mrclib, String datasource) {
		// The rebuild's result is ignored, so the name is returned whether or not anything was
		// saved.
		checkLegacyApplication(app, qtype, mrclib, datasource);
		return APIUtil.getModelFilename(app, qtype);
	}


	public static String checkNull(String str) {
		return (str == null ? "" : str);
	}

	public Integer checkNull(Integer num) {
		return (num == null ? 0 : num);
	}

	/**
	 * True when no MRCMPMODELS row has this number.
	 */
	public static boolean modelNumberAvailable(int num, String lib, String datasource) {
		String sql = "select MODELNUMBER from " + lib + ".MRCMPMODELS  where MODELNUMBER = ?";
		Object[] values = { num };
		List<Map<String, Object>> rows = getJdbcTpl(datasource).queryForList(sql, values);
		if (rows.size()== 0) {
			return true;
		}
		return false;
	}


	/**
	 * Next number is the current maximum plus ten, not rounded: an empty table gives 10 and a
	 * maximum of 35 gives 45.
	 */
	public static int getNextModelNumberAvailable(String lib, String datasource) {
		String sql = "select coalesce(max(MODELNUMBER),0) from " + lib + ".MRCMPMODELS";
		int maxAppNum = 0;
		try {
			maxAppNum = getJdbcTpl(datasource).queryForObject(sql, Integer.class);
		} catch (EmptyResultDataAccessException e) {
			log.info(e.getMessage());
			maxAppNum = 0;
		}
		if (maxAppNum == 0) {
			return 10;
		}
		return maxAppNum+10;
	}
	
	/**
	 * Roles are joined with commas, the same form outputDataModelJSON splits; null roles make
	 * String.join throw. Always returns true, even when no row matched the number.
	 */
	public static boolean setModelRoles(AppModel model, String lib, String datasource) {
			String strRoles = String.join(",", model.getRoles());
			String desc = checkNull(model.getDescription());
			String name = checkNull(model.getName());
			String group = checkNull(model.getGroup());
			int isPrivate = model.getIsPrivate();
			int num = model.getNumber();
			String sql = "UPDATE " + lib + ".MRCMPMODELS SET MODELROLES = ?, MODELDESC = ?, MODELNAME=?, MODELGROUP=?, ISPRIVATE=? WHERE MODELNUMBER = ?";
			Object[] values = { strRoles, desc, name, group, isPrivate, num};
			getJdbcTpl(datasource).update(sql, values);
			return true;
	}
	
	/**
	 * The template's first character is the app type and the rest its number: "R3" gives type "R"
	 * and template number 3. An empty template or a non-numeric remainder throws.
	 */
	public static boolean updateAppHeader(AppModel model, String lib, String datasource) {
		
		String name = checkNull(model.getName());
		String template = checkNull(model.getTemplate());
		String joinType = checkNull(model.getJDFTVL());
		String sumOrDetail = checkNull(model.getSUMDET());
		String type = template.substring(0, 1);
		String strTemplateNum = template.substring(1);

		String PROFL = checkNull(model.getPROFL());
		String summaryLib = checkNull(model.getPLIBR());
		String summaryTable = checkNull(model.getPFILE());
		String prora = checkNull(model.getPRORA());
		String ptext = checkNull(model.getPTEXT());

		String table = getDCTHeader(type);
		String templateField = getTemplateField(type);
		int num = model.getNumber();
		int templateNum = Integer.parseInt(strTemplateNum);
		
		// The column list and the values array below must stay aligned for each type: R adds
		// SUMDET after JDFTVL, M sets neither, S sets the four summary columns instead of JDFTVL,
		// and any other type sets JDFTVL only.
		String typeSpecificSQL = ", JDFTVL = ?";
		if (type.equals("R")) {
			typeSpecificSQL += ",SUMDET = ?";
		}
		else if (type.equals("M")) {
			typeSpecificSQL = "";
		}
		else if (type.equals("S")) {
			typeSpecificSQL = ",PFILE = ?, PLIBR = ?, PRORA = ?, PTEXT = ?";
		}
		String sql = "UPDATE " + lib + "." + table + " SET  RETDS = ?, \"" + templateField 
				+ "\" =?,  PROFL = ? "+ typeSpecificSQL + " WHERE RETRN = ?";
		log.info("Update app header: " + sql);
		
		Object[] values = { name, templateNum, PROFL, joinType, num};
		if (type.equals("R")) {
			values = new Object[]{ name, templateNum, PROFL, joinType, sumOrDetail, num};
		}
		else if (type.equals("M")) {
			values = new Object[]{ name, templateNum, PROFL, num};
		}
		else if (type.equals("S")) {
			// Order follows the S column list: summary table for PFILE, summary library for PLIBR,
			// then PRORA and PTEXT.
			values = new Object[]{ name, templateNum, PROFL, summaryTable, summaryLib, prora, ptext, num};
		}

		getJdbcTpl(datasource).update(sql, values);
		return true;
	}

	
	/**
	 * The caller supplies the header table, typically one chosen by getDCTHeader.
	 */
	public static boolean appNumberAvailable(String table, int num, String lib, String datasource) {
		String sql = "select RETRN from " + lib + "." + table + "  where RETRN = ?";
		Object[] values = { num };

		List<Map<String, Object>> rows = getJdbcTpl(datasource).queryForList(sql, values);
		if (rows.size()== 0) {
			return true;
		}

		return false;
	}

	
	/**
	 * Same rule as getNextModelNumberAvailable but counted per APP_TYPE in MRCDCTAPPS: no apps of
	 * the type gives 10, otherwise the type's maximum plus ten.
	 */
	public static int nextAppNumberAvailable(String lib, String datasource, String type) {
		String sql = "select coalesce(max(RETRN),0) from " + lib + ".MRCDCTAPPS WHERE APP_TYPE = ? ";
		Object[] values = { type };

		int maxAppNum = 0;
		try {
			maxAppNum = getJdbcTpl(datasource).queryForObject(sql, Integer.class, values);
		} catch (EmptyResultDataAccessException e) {
			log.info(e.getMessage());
			maxAppNum = 0;
		}
		
		if (maxAppNum == 0) {
			return 10;
		}
		return maxAppNum+10;
	}


	/**
	 * Failures are swallowed and give null, so a bad datasource surfaces as a NullPointerException
	 * where callers use the template directly.
	 */
	public static org.springframework.jdbc.core.JdbcTemplate getJdbcTpl(final String datasourceType) {

		JdbcTemplate tpl = null;
		try {
			tpl = SpringStore.getJdbcTpl(datasourceType);
		} catch (Exception e1) {
		}
		return tpl;

	}
	
	/**
	 * Like getJdbcTpl but for runtime datasources; failures are printed and still return null.
	 */
	public static org.springframework.jdbc.core.JdbcTemplate getRuntimeJdbcTpl(String primaryDatasource) {

		JdbcTemplate tpl = null;
		try {
			tpl = SpringStoreRuntime.getJdbcTpl(primaryDatasource);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return tpl;

	}

	/**
	 * Reads the datasource setting from the library's configuration under WEB-INF/classes,
	 * returning null when it is not set.
	 */
	public static String getDictionaryDatasource(String mpowerRoot, String lib) { 
		String configLoc = mpowerRoot + sep + "mrcjava" + sep+ "WEB-INF" + sep + "classes" + sep + lib + sep;
		MrcServletConfig config = new MrcServletConfig();
		String propname = "Others.datasource[@value]";
		String ds = config.propertyValue(configLoc, propname, null);

		return ds;
	}

	/**
	 * Reads the table name format setting from the same location, defaulting to "0".
	 */
	public static String getTablenameOnly(String mpowerRoot, String lib) { 
		String configLoc = mpowerRoot + sep + "mrcjava" + sep+ "WEB-INF" + sep + "classes" + sep + lib + sep;
		MrcServletConfig config = new MrcServletConfig();
		String propname = "Program_Options.tablename_fmt[@value]";
		String ds = config.propertyValue(configLoc, propname, "0");

		return ds;
	}


	/**
	 * Builds a new model from form parameters. RETRN must be numeric, and templateHTML must be
	 * present or the comparisons below throw.
	 */
	public ResponseJson createJsonAppModel(Map<String, String> parms, String mrclib) {
		String qtype = parms.get("QTYPE");
		String isDesigner = parms.get("designer");
		// Any value for "designer", even "false", counts as true; only report types use the flag.
		isDesigner = isDesigner == null ? "false" : "true";
		// Type letter plus template number, for example "R" and "3" give "R3", the form
		// updateAppHeader splits apart.
		String template = parms.get("QTYPE") + parms.get("template");
		String templateHTML = parms.get("templateHTML");

		AppModel appModel = new AppModel();
		appModel.setDescription("");
		appModel.setName(parms.get("RETDS"));
		appModel.setNumber(Integer.parseInt(parms.get("RETRN")));
		appModel.setTemplate(template);
		// saveModel replaces this time with the current one before writing, so it matters only for
		// the conflict check against an existing file.
		appModel.setLastModifiedDate(parms.get("createdOn"));
		appModel.setLastModifiedUser(parms.get("PRCRT"));
		appModel.setDataModel(false);
		appModel.setQTYPE(qtype);
		appModel.setJDFTVL(parms.get("JDFTVL"));

		appModel.setSUMDET(parms.get("SUMDET"));
		appModel.setPROFL(parms.get("PROFL"));

		if (qtype.equals("S")) {
			appModel.setPFILE(parms.get("PFILE"));
			appModel.setPLIBR(parms.get("PLIBR"));
			appModel.setPTEXT(parms.get("PTEXT"));
			appModel.setPRORA(parms.get("PRORA"));
		}

		if (qtype.equals("R")) {
			appModel.setDesigner(isDesigner.equals("true"));
		}

		// An AI assistant app starts with two basic fields in screen order 1 and 2 and gets
		// document processing settings.
		if (templateHTML.equals("ai_assistant")) {
			List<JField> fields = new ArrayList<JField>();
			JField jField = this.getBasicField();
			jField.setSCRSQ(1);
			jField.setName("userMessage");
			jField.setDescription("User Message");
			fields.add(jField);

			jField = this.getBasicField();
			jField.setSCRSQ(2);
			jField.setName("assistantResponse");
			jField.setDescription("Assistant Response");
			fields.add(jField);
			
			appModel.setFields(fields);
			appModel.setAiAssistant(true);

			AIProperties aiProperties = new AIProperties();
			aiProperties.setDocumentProcessing(new DocumentProcessingConfig());
			appModel.setAiProperties(aiProperties);
		}

		else if (templateHTML.equals("ai_content_retriever")) {
			appModel.setContentRetriever(true);
			AIProperties aiProperties = new AIProperties();
			appModel.setAiProperties(aiProperties);
		}


		ApplicationMetadata appMeta = new ApplicationMetadata();
		appMeta.setAppModel(appModel);
		// The root comes from the context rather than this object's field, so this needs an
		// instance built with a context.
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		return modelUtil.saveModel(appMeta, mrclib, qtype, false, 1, false);
	}


	/**
	 * Each call returns a fresh field, so the two assistant fields share no state; length is 20000
	 * while the original length is recorded as "5000".
	 */
	public JField getBasicField() {
		JField jField = new JField();
		jField.setLength(20000);
		jField.setFieldType("alpha");
		jField.setDecimals("  ");
		jField.setFileNumber(1);
		jField.setOrigLength("5000");
		jField.setOrigDecimals("  ");
		jField.setFormatCode("");
		jField.setDateformat("");
		jField.setUd("");
		jField.setDisplay("B");

		return jField;
	}

	/**
	 * Copies a type "D" data model into a new app: only number, type, name and template change
	 * before saving under the new type without compiling. A missing data model file makes getModel
	 * return null and the dereference below throw.
	 */
	public ResponseJson createAppFromModel(int modelNumber, Map<String, String> parms, String mrclib) {
		ApplicationMetadata modelMeta = getModel(modelNumber, mrclib, "D");
		String qtype = parms.get("QTYPE");
		AppModel model = modelMeta.getAppModel();
		
		int newAppNum = Integer.parseInt(parms.get("RETRN"));
		String template = qtype + parms.get("template");
		model.setNumber(newAppNum);
		model.setQTYPE(qtype);
		model.setName(parms.get("RETDS"));
		model.setTemplate(template);

		return saveModel(modelMeta, mrclib, qtype, false, 0, false);
	};

	/**
	 * Checks for the app's HTML page: every "json" in the name becomes "html", so "R10s.json"
	 * looks for "R10s.html".
	 */
	public boolean appExistsOnServer(String appJsonFile, String library) {
		String pathOrig = APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", library);
		String fileName = StringUtils.replace(appJsonFile, "json", "html");
		String path = pathOrig + sep + fileName;
		File f = new File(path);

		if (!isInsideFolder(pathOrig, f)) {
			return false;
		}
		if (f.exists()) {
			return true;
		}
		if (appJsonFile.startsWith("R")) {
			// reports may also be stored without the trailing "s"
			fileName = StringUtils.replace(appJsonFile, "s.json", ".html");
			path = pathOrig + sep + fileName;
			f = new File(path);				
			if (isInsideFolder(pathOrig, f) && f.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Call the delete program request for the prgnam 
	 * @param request
	 * @param context
	 * @param prgnam
	 * @param lib
	 * @param qtype
	 * @param retrn
	 * @param user
	 */
	public static void deleteFilesFromServer(final HttpServletRequest request, final ServletContext context, final String prgnam, final String lib, final String qtype, final int retrn, final String user) {
		// For prgnam "R10", "R10.html" and "R10s.json" are removed but "R100.html" is kept. Files
		// go before any record, so a later database failure leaves records whose files are gone.
		String datasource = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String retrnStr = Integer.toString(retrn);
		File folder = new File(APIUtil.getDictionaryFolder(mpowerRoot, "mrcjava", lib));
		File[] files = folder.listFiles( new FilenameFilter() {
			@Override
			public boolean accept( final File dir,
					final String name ) {
				// Prefix match: every file whose name begins with prgnam, not followed by a
				// digit, is removed; longer program numbers that share the prefix are kept.
				return name.startsWith( prgnam ) && ( name.length() == prgnam.length()
						|| !Character.isDigit( name.charAt( prgnam.length() ) ) );
			}
		} );
		// Argument order for DeleteApp: type, app number, program name.
		String[] pValue = {qtype, Integer.toString(retrn), prgnam };
		DeleteApp deleteApp = new DeleteApp();
		for ( final File file : files ) {
			FileUtils.deleteQuietly(file);
		}
		
		try (Connection conn = MrcConnection.getConnection(datasource)) {
			String dct = lib + ".MRCDCTHST";
			// History, then project and note rows, then data files and records; an SQLException at
			// any step is printed and ends the remaining steps.
			MRCDCTHST.deleteHistoryRecord(qtype, retrnStr, conn, user, dct, null, request);
			deleteProjectAndNoteReferences(datasource, lib, qtype, retrn);
			// delete data files and records
			deleteApp.delete(context, request, conn, pValue);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Delete records from project and note tables
	 * @param datasource 
	 * @param lib
	 * @param qtype
	 * @param retrn
	 */
	public static void deleteProjectAndNoteReferences(String datasource, String lib, String qtype, int retrn) {
		// Both tables are keyed by type and number but name the columns differently; the same two
		// values fill both statements.
		String projectSQL = "DELETE FROM "+ lib + ".MRCPROJECTAPPS WHERE APPTYPE = ? AND APPNUM = ?";
		String noteSQL = "DELETE FROM "+ lib + ".MRCDCTNOTES WHERE QTYPE = ? AND RETRN = ?";
		Object[] values = {qtype, retrn};
		getJdbcTpl(datasource).update(projectSQL, values);
		getJdbcTpl(datasource).update(noteSQL, values);
	}
	
	
	/**
	 * Delete records of a project from project and note tables
	 * @param datasource 
	 * @param lib
	 * @param projid
	 */
	public static void deleteProjectReferences(String datasource, String lib, int projid) {
		// Removes every project and note row for the project, whatever app they refer to.
		String projectSQL = "DELETE FROM "+ lib + ".MRCPROJECTAPPS WHERE PROJID = ?";
		String noteSQL = "DELETE FROM "+ lib + ".MRCDCTNOTES WHERE PROJID = ? ";
		Object[] values = {projid};
		getJdbcTpl(datasource).update(projectSQL, values);
		getJdbcTpl(datasource).update(noteSQL, values);
	}
	
	
	/**
	 * Maps an app type letter to its header table; any unrecognized type falls back to the one
	 * used for "I".
	 */
	public  static String getDCTHeader(String type) {
		if (type.equals("I")) {
			return "FENNELIN14";
		}
		else if (type.equals("R")) {
			return "FENNELIN24";
		}
		else if (type.equals("S")) {
			return "FENNELIN40";
		}
		else if (type.equals("M")) {
			return "FENNELIN50";
		}
		return "FENNELIN14";
	}

	/**
	 * Field-table counterpart of getDCTHeader, with the same fallback to the "I" table.
	 */
	public  static String getDCTFieldTable(String type) {
		if (type.equals("I")) {
			return "FENNELIN15";
		}
		else if (type.equals("R")) {
			return "FENNELIN25";
		}
		else if (type.equals("S")) {
			return "FENNELIN42";
		}
		else if (type.equals("M")) {
			return "FENNELIN52";
		}
		return "FENNELIN15";
	}


	/**
	 * Names the header column holding the template number; R and S share one, and unrecognized
	 * types fall back to the "I" column.
	 */
	public  static String getTemplateField(String type) {
		if (type.equals("I")) {
			return "CSAT#R";
		}
		else if (type.equals("R")||type.equals("S")) {
			return "CSAPP#";
		}
		else if (type.equals("M")) {
			return "CSAT#";
		}
		return "CSAT#R";
	}


	/**
	 * Removes every single quote; a null value passes through as null.
	 */
	public static String clean(String value) {
		value = StringUtils.replace(value, "'", "");
		return value;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator is appended so a
	 * folder "/dict" does not match "/dict2/x", and the folder itself does not count as inside it.
	 * Any IOException gives false.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public String getMpowerRoot() {
		return mpowerRoot;
	}

	public void setMpowerRoot(String mpowerRoot) {
		this.mpowerRoot = mpowerRoot;
	}

	/**
	 * Stores the three-element result of getLicenseInfo as the model's app data.
	 */
	public static void setLicensing(AppModel model, HttpServletRequest request) {
		String[] licenseInfo = getLicenseInfo(request);
		model.setAppdata(licenseInfo);
	}

	/**
	 * Needs the connection properties in the session under "ses_key_mrc001_dbprop"; without them
	 * this throws. The host IP is looked up under proddata/conf.
	 */
	public static String[] getLicenseInfo(HttpServletRequest request) {
		HttpSession session = request.getSession();
		final DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
		final String mpowerRoot = MetaUtil.mpowerRoot(session.getServletContext());
		MRC934dxi dxi = new MRC934dxi();
		String prodLoc = mpowerRoot + File.separator + "proddata";
		String hostIp = dbprop.HostIP;
		String[] cusnoIp = dxi.cusnoInDx(prodLoc + File.separator+"conf", null, hostIp);
		// Placeholder result, kept when the lookup returns one element or fewer, or when its first
		// element contains "error".
		String[] licenseInfo = new String[] {"x",  "x", "x"};
		if( cusnoIp.length > 1 && cusnoIp[0].contains("error") ) {
			// license lookup failed: keep the placeholder values
		}
		else if (cusnoIp.length > 1) {
			// Only the first element of the lookup is passed on to appdata.
			String cusno = cusnoIp[0];
			licenseInfo = dxi.appdata(cusno);
		}
		return licenseInfo;
	}
}

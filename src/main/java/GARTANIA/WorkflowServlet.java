/*
 * Serves workflow editing requests for one application. After a login check, doGet routes on the
 * func parameter to field-type, field-data, role and privilege lookups, each written back as JSON;
 * with no func, it reads or writes the workflow JSON file of the app named by appName. Field data
 * for the first two comes from processAppList, which loads each listed app's fields through one
 * AppField. A save merges the submitted status and rules into the model loaded from disk, queues
 * texts for translation, writes the file and records an audit entry. Both the load and the save
 * locate the file through jsonfile, which refuses paths outside the classes folder.
 */
package GARTANIA;

import GARTANIA.js.painter.AppField;
import GARTANIA.oth.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.languagev2.LanguageUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.workflow.Action;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.Rule;
import com.jaldelor.workflow.status.Status;
import com.jaldelor.workflow.status.StatusOption;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import mrc.common.Auditing;
import mrc.dictionary.MRCPRIV;
import mrc.dictionary.MRCSEC6;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WorkflowServlet extends GARTANIABaseServlet 
{
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(WorkflowServlet.class);

	/**
	 * Used by saveJson both to parse the submitted JSON and to write the file. Only fields marked
	 * with Gson's Expose annotation are read or written, so unannotated fields are ignored on
	 * input and left out of the saved file; the output is indented.
	 */
	private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {		
		log.info("WorkflowServlet start...");				
		// A request that is not logged in gets a 403 status with no body, and nothing else runs.
		boolean isLoggedIn = this.checkInterfaceLogin(request);
		if (!isLoggedIn) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		
		String lib = Util.getRequestParam(request, "lib", null);	
		String qtype = Util.getRequestParam(request, "qtype", null);
		String applist = Util.getRequestParam(request, "applist", null);
		int app = Util.getRequestParam(request, "app", 999999);		
		String appName = Util.getRequestParam(request, "appName", "");
		String func = Util.getRequestParam(request, "func", "");
		String json = Util.getRequestParam(request, "json", null);
		String out = null;
		
		// The func values are checked before the appName route, so a request that carries both a
		// matching func and an appName runs only the func handler.
		if (func.equals("datefieldcheck")) {
			checkFieldTypes(lib, applist, request, response);
			return;
		}
		
		if (func.equals("fielddata")) {
			returnAppListFieldData(lib, applist, request, response);
			return;
		}
		
		if (func.equals("roles")) {
			returnRoleList(lib, request, response);
			return;
		}
		
		if (func.equals("privileges")) {
			returnPrivilegeList(lib, request, response);
			return;
		}				
				
		// With no func, an absent json parameter means load and a present one means save; both
		// write their own response, so out is only sent on the error branch.
		if (lib != null && appName != null && !appName.isEmpty()) {
			if (json == null) {
				out = getJson(request, response, lib, appName);
			} else {
				out = saveJson(request, response, lib, appName, json);
			}
			log.info("WorkflowServlet end...");						
		} else {
			out = String.format("{\"error\":\"%s\"}", "Missing lib or app #");
			outputJson(request, response, out);
		}
	}
	
	
	/**
	 * Checks the apps in the list for any date type fields.
	 * @param lib session lib.
	 * @param appList comma separated app list.
	 * @param request
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	void checkFieldTypes(String lib, String appList, HttpServletRequest request, HttpServletResponse response) {		
		AppField painter = new AppField();		
		HashMap<String, Hashtable<String, String[]>> appData = processAppList(lib, appList, request);		
		// Each entry is reduced to the same key that processAppList stored, e.g. "R00012s" becomes
		// "R00012", and that app's filed_type array is scanned for the value "3"; a match stops
		// only that app's scan, and the flag stays true once it is set.
		String[] apps = appList.split(",");
		boolean retrn = false;
		Hashtable<String, String[]> data;
		for (int i=0; i < apps.length; i++) {
			String app = apps[i];
			// same key as used by processAppList
			app = app.endsWith("s") ? app.substring(0, app.length() - 1) : app;
			data = appData.get(app);
			String[] fieldTypes = data.get("filed_type");
			for (int j=0; j<fieldTypes.length; j++) 
			{
				String type = fieldTypes[j];
				if (type.equals("3")) {
					retrn = true;
					break;
				}
			}
		}
		
		response.setContentType("text/json");
		try {
			Writer writer = response.getWriter();
			// The flag is written as a JSON string, "true" or "false", not as a JSON boolean.
			String jResponse = "{\"hasDates\":" + "\"" + retrn  + "\"}";
			writer.write(jResponse);
		} catch (IOException e1) {
			e1.printStackTrace();
		}				
	}
	
	
	/**
	 * Serializes the whole map of app key to field table with a plain Gson, so no Expose filtering
	 * applies here, unlike the shared instance.
	 */
	void returnAppListFieldData(String lib, String appList, HttpServletRequest request, HttpServletResponse response) {		
		HashMap<String, Hashtable<String, String[]>> appData = processAppList(lib, appList, request);		
		response.setContentType("text/json");
		Gson gson = new Gson();		
		try {
			Writer writer = response.getWriter();
			String jResponse = gson.toJson(appData);
			writer.write(jResponse);
		} catch (IOException e1) {
			e1.printStackTrace();
		}				
	}
	
	
	public List<String> getRoleList(String lib, HttpServletRequest request) {
		HttpSession session = request.getSession();
		Visitor visitor = (Visitor)session.getAttribute("MRCPSses-key-visitor");
		// The licensed database type is used when embedded, and the visitor's own type otherwise;
		// type 3 switches the qualifier passed to MRCSEC6.allRoles from schema + "." to schema +
		// ".dbo.".
		int dbtypeLic = visitor.getDbtypeLicensed();
		
		if (!Embedded.isEmbedded()) {			
			dbtypeLic = visitor.getDbtype();	
		}		
		
		String schema = visitor.getSessionLib();
		String qliSec = schema + ".";
		
		if (dbtypeLic == 3) {
			qliSec = schema + ".dbo.";
		}
		
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		// The connection comes from a separate servlet instance and is released in the finally
		// block on both success and SQL failure; a failure returns an empty list.
		Connection conn = serv.getSpringConn(request, "licensed-db");
		List<String> roles = new ArrayList<String>();
			
		try {
			roles = MRCSEC6.allRoles(qliSec, conn);
		} catch (SQLException e) {
			e.printStackTrace();
			return roles;
		} finally {
			serv.disconnectSpring(conn, request);
		}
		return roles;
	}

	
	void returnRoleList(String lib, HttpServletRequest request, HttpServletResponse response) {
		List<String> roles = this.getRoleList(lib, request);
		response.setContentType("text/json");
		Gson gson = new Gson();		
		try {
			Writer writer = response.getWriter();
			String jResponse = gson.toJson(roles);
			writer.write(jResponse);
		} catch (IOException e1) {
			e1.printStackTrace();
		}				
	}
	
	
	public List<String> getPrivilegeList(String lib, HttpServletRequest request) {
		HttpSession session = request.getSession();
		Visitor visitor = (Visitor)session.getAttribute("MRCPSses-key-visitor");
		
		int dbtypeLic = visitor.getDbtypeLicensed();
		
		if (!Embedded.isEmbedded()) {
			dbtypeLic = visitor.getDbtype();
		}

		String schema = visitor.getSessionLib();
					
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getSpringConn(request, "licensed-db");
		List<String> privileges = new ArrayList<String>();

		try {
			// Unlike getRoleList, the schema and the chosen database type are passed separately to
			// MRCPRIV.getPrivilegeKeys rather than combined into a qualifier.
			privileges = MRCPRIV.getPrivilegeKeys(conn, schema, dbtypeLic);
		} catch (SQLException e) {
			e.printStackTrace();
			return privileges;
		} finally {
			serv.disconnectSpring(conn, request); 
		}

		return privileges;
	}
	
	
	void returnPrivilegeList(String lib, HttpServletRequest request, HttpServletResponse response) {
		List<String> privileges = this.getPrivilegeList(lib, request);
		privileges.size();

		// Writes the keys as a JSON array, which is [] when getPrivilegeList hit an SQL failure.
		response.setContentType("text/json");
		Gson gson = new Gson();		
		try {
			Writer writer = response.getWriter();
			String jResponse = gson.toJson(privileges);
			writer.write(jResponse);
		} catch (IOException e1) {
			e1.printStackTrace();
		}				
	}	
	
	
	/**
	 * Processes all the fields in all the apps in the app list.
	 * @param lib session lib.
	 * @param appList comma separated app list.
	 * @param request.
	 * @return Hashmap of app name and corresponding field Hashmap.
	 */	
	HashMap<String, Hashtable<String, String[]>> processAppList(String lib, String appList, HttpServletRequest request) {		
		// An empty list returns null rather than an empty map.
		if (appList.isEmpty()) {
			return null;
		}
				
		// One AppField is reused for every app: setField loads an app and the following getFields
		// result is stored under that app's key.
		AppField painter = new AppField(true);
		HashMap<String, Hashtable<String, String[]>> appData = new HashMap<String, Hashtable<String, String[]>>();
		String[] apps = appList.split(",");
		for (int i=0; i < apps.length; i++) {
			String app = apps[i];
			// Each entry is a one-character qtype, a number and an optional trailing s, e.g.
			// "R00012s" gives qtype "R", key "R00012" and number 12; parseInt drops the leading
			// zeros, so setField receives "12".
			String qtype = app.substring(0, 1);
			app = app.endsWith("s") ? app.substring(0, app.length() - 1) : app;
			int retrn = Integer.parseInt(app.substring(1));
			painter.setField(request, getServletContext(), lib, qtype, Integer.toString(retrn), "2");
			appData.put(app, painter.getFields());
		}
		return appData;
	}
	
	
	// json is null
    String getJson(HttpServletRequest request, HttpServletResponse response, String lib, String appName) {    	
    	// appName should be Qrsttttss so, retrieve qtype, get last 's' out, get retrn, cast to int.
    	String qtype = appName.substring(0, 1);
    	// E.g. "R00012s" gives qtype "R", then "00012" once the trailing s is removed, and retrn
    	// 12.
    	appName = appName.substring(1);
    	appName = appName.endsWith("s") ? appName.substring(0, appName.length() - 1) : appName;
    	int retrn = Integer.parseInt(appName);
    	// An out-of-bounds lib makes jsonfile throw IllegalArgumentException, which is not caught
    	// here and leaves doGet.
    	File fil = jsonfile(request, lib, qtype, retrn);
    	response.setContentType("text/json");
    	String json = "";
    	try {
    		// A missing file is reported as a JSON error object in the response body, not as an
    		// HTTP error status.
    		if (!fil.exists()) {
    			String msg = String.format("{\"error\":\"%s does not exist.\"}", fil.getName());
    			sendAjaxText(request, response, msg);
    			return msg;
    		}
    		else {
    			json = FileUtils.readFileToString(fil, "UTF-8");
    			sendAjaxText(request, response, json);
    		}
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return json;
    }
    
    
    // json not null
    String saveJson(HttpServletRequest request, HttpServletResponse response, String lib, String appName, String json) {
    	// appName should be Qrsttttss so retrieve qtype, get last 's' out, get retrn, cast to int.
    	String qtype = appName.substring(0, 1);
    	appName = appName.substring(1);
    	appName = appName.endsWith("s") ? appName.substring(0, appName.length() - 1) : appName;
    	int retrn = Integer.parseInt(appName);
    	
    	// diskModel - loaded model from disk
    	String mpowerRoot = MetaUtil.mpowerRoot(getServletContext());
    	DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
    	String ds = MetaUtil.dsFromAppContext(request);
    	ApplicationMetadata diskModel = modelUtil.getModel(retrn, lib, qtype);
    	    	    	
    	// With no model on disk an empty ApplicationMetadata is used, so a first save builds the
    	// file from the submitted status and rules alone.
    	if (diskModel == null) {
    		diskModel = new ApplicationMetadata();    		
    	}
    	
    	String msg = null;
    	File fil = null;
    	
		fil = jsonfile(request, lib, qtype, retrn);
    	// Only status and rules come from the submitted JSON; every other exposed field written to
    	// the file comes from the disk model.
    	ApplicationMetadata saveInfo = gson.fromJson(json, ApplicationMetadata.class);
    	
    	// take status and rules from the submitted json
    	diskModel.setStatus(saveInfo.getStatus());
    	diskModel.setRules(saveInfo.getRules());
    	// Translation texts are queued before the file is written, so they are added even when the
    	// write below fails.
    	saveLanguageTranslations(saveInfo, lib, retrn, ds);
    	    	
    	HttpSession ses = request.getSession();
    	String outputJson = gson.toJson(diskModel, ApplicationMetadata.class);
    			
	    GARTANIABaseServlet serv = new GARTANIABaseServlet();
	    // The connection serves only the audit and is closed by try-with-resources after the
	    // write, audit and response.
	    try (Connection conn = serv.getConn(request, " ");) {
			// write out the .json contents
			FileUtils.write(fil, outputJson, "UTF-8");
			// The file is written before the audit runs, so an SQL failure in auditing leaves the
			// new file in place and skips the response.
			msg = String.format("{\"message\":\"Json saved to %s\"}", fil.getName());
			// audit the change.
			String appSchema = Application.getAPPLLIB(request);
			String userName = (String)ses.getAttribute("MRCUSER");			
			String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			Object extraData = "";					
			Auditing.auditAppChange(conn, qtype, retrn, "WORKFLOW", extraData, userName, userLib, appSchema);
			sendAjaxText(request, response, msg);
		} catch (IOException e) {
			e.printStackTrace();
			// On an I/O failure the exception message becomes the return value and no response
			// body is sent from this method.
			msg = e.getMessage();    			
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
    	return msg;
    }
    
    
    /**
     * Runs only when language support and auto-save are both on. Rule action texts are sent
     * piecemeal by extractActionText, while status option descriptions are gathered into one list
     * and sent in a single call under the program name from AppModelUtil.getPaddedAppNumber.
     */
    public void saveLanguageTranslations(ApplicationMetadata saveInfo, String lib, int retrn, String ds) {
    	// collect rule action texts and status descriptions for translation, if enabled.
    	
    	if (LanguageProperties.langEnabled() && LanguageProperties.langAutoSave()) {
    		String pgmName = AppModelUtil.getPaddedAppNumber(retrn, "M");
    		List<Rule> rules = saveInfo.getRules();
    		Status status = saveInfo.getStatus();
    		
    		List<String> newTextList = new ArrayList<>();
    		
    		extractActionText(rules, lib, retrn, ds);
    		
    		// status option descriptions
    		for (StatusOption option : status.getStatusOptions()) {
    			newTextList.add(option.getDescription());
    		}
    		
    		if (!newTextList.isEmpty()) {
    			LanguageUtil.addNewTextToTranslationTable(newTextList, lib, pgmName, ds);
    		} 
    	}		
    }
	
	
	/**
	 * Walks the rules depth first, recursing into each action's nested rules. An errorMessage
	 * action sends its error text; an email action sends its subject as new text and hands its
	 * body content to LanguageUtil.parseNewTextNodes, with a null subject or content replaced by
	 * an empty string first.
	 */
	public void extractActionText(List<Rule> rules, String lib, int retrn, String ds) {	
		String pgmName = AppModelUtil.getPaddedAppNumber(retrn, "M");
		
		for (Rule rule : rules) {
			for (Action action : rule.getActions()) {
				if (action.getActionType().equals("errorMessage")) {
					String text = action.getErrorValue();
					List<String> newTextList = new ArrayList<>();
					newTextList.add(text);
					LanguageUtil.addNewTextToTranslationTable(newTextList, lib, pgmName, ds);
				}
				if (action.getActionType().equals("email")) {
					String subject = action.getEmailSubject();
					String content = action.getEmailBody().getEmailContent();
					content = content == null ? "" : content;
					subject = subject == null ? "" : subject;
					List<String> newTextList = new ArrayList<>();
					newTextList.add(subject);					
					LanguageUtil.addNewTextToTranslationTable(newTextList, lib, pgmName, ds);
					LanguageUtil.parseNewTextNodes(lib, retrn, lib, content, ds);
				}
				List<Rule> moreRules = action.getRules();
				if (moreRules != null && !moreRules.isEmpty()) {
					extractActionText(moreRules, lib, retrn, ds);
				}
			}
		}
	}
    
    
    /**
     * Builds mPowerLoc + mrcjava/WEB-INF/classes/lib/qtype + make5digit(retrn) + "s.json". Because
     * lib comes from the request, the resolved file must lie under the classes folder, e.g. a lib
     * of "../x" resolves outside it and throws.
     */
    File jsonfile(HttpServletRequest request, String lib, String qtype, int retrn) {
    	String mrcjavaCls = CheckEmbedded.mPowerLoc + "mrcjava" + sep + "WEB-INF" + sep + "classes";
    	String appnump = qtype + MUtil.make5digit("" + retrn);
    	String file = mrcjavaCls + sep + lib + sep  + appnump + "s.json";    	
    	File fil = new File(file);
    	if (!isInsideFolder(new File(mrcjavaCls), fil)) {
    		throw new IllegalArgumentException("Invalid library: " + lib);
    	}
    	return fil;
    }
    
    
    private static boolean isInsideFolder(File base, File fil) {
    	try {
    		String basePath = base.getCanonicalPath();
    		// The trailing separator keeps a sibling folder such as classes2 from passing the
    		// prefix test for classes.
    		if (!basePath.endsWith(File.separator)) {
    			basePath = basePath + File.separator;
    		}
    		// Canonical paths resolve ".." segments and symbolic links, so the comparison is made
    		// on the real location.
    		return fil.getCanonicalPath().startsWith(basePath);
    	} catch (IOException e) {
    		// A failure to resolve either path is rethrown unchecked rather than treated as
    		// outside.
    		throw new UncheckedIOException(e);
    	}
    }
	
	
	/**
	 * A write failure is logged and not rethrown, so the caller cannot see it.
	 */
	public void output(HttpServletRequest request, HttpServletResponse response, String out) {	
		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}		
	}
	
	
	public void outputJson(HttpServletRequest request, HttpServletResponse response, String out) {
		/**
		 * Same as output but for workflow json contents.
		 */
		try {
			sendAjaxText(request, response, out);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}	
	

	/**
	 * POST runs the same login check and routing as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {		
		doGet(request, response);
	}
}

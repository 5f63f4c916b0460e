/*
 * Servlet and static helpers that build an application from a json spec file in the fixed library
 * MRCJAVA4, named by the name parameter. compileApp reads the spec through appMeta, which refuses
 * names that resolve outside the library folder. It converts the spec into database spec records
 * with ConvertJsonToDB, loads the application and compiles it, answering a ResponseJson that doGet
 * turns into plain text. Names starting with D take the json loader and CompileApp3; others call
 * application.loadApplication and use CompileApp2. Load and compile each open their own connection
 * on embedDs and close it in a finally block, while convertJSONToDB runs only the lookup and
 * conversion steps.
 */
package com.jaldelor.data_json;

import GARTANIA.MRC901;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.generator2.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;
import com.jaldelor.xmlfile.template_data.Templates;
import com.dalvalix.sql.DbTypes;
import mrc.common.Platform;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Application;
import mrc.common.ApplicationJson;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.web20.TemplateStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compiles an application from the json spec file given by the
 * name request parameter, e.g. ?name=I00011s.json
 */
public class MrcDataJsonUtil2 extends MRC901 {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(MrcDataJsonUtil2.class);

public MrcDataJsonUtil2(){
}

	/**
	 * Set propsOnly=1 to regenerate properties only, 2 to regenerate all the app's files without
	 * compiling (the settings and pages a saved model runs with). Any other value, or none, runs a
	 * full compile. Example: ?name=D00029s.json&propsOnly=1.
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {

		String jsonfileName = getRequestParam(req, "name", null);
		// propsOnly defaults to 0, a full compile, when the parameter is absent.
		int propsOnly =  getRequestParam(req, "propsOnly", 0);
		if ( jsonfileName == null) {
			sendAjaxText(req,res,"Application json file missing. ?name=I00010s.json");
			return;
		}

		// The library is fixed, so appMeta only looks in this library's folder.
		String curLib = "MRCJAVA4";
		ServletContext context = getServletContext();
		String mpowerRoot = MetaUtil.mpowerRoot(context);

		ResponseJson resp = compileApp(jsonfileName, curLib, mpowerRoot, context, propsOnly, req);

		// A successful compile also carries a message (Application ... compiled.), so that is the
		// text sent; the fallback line is sent only for a null or empty message.
		if (resp.getMessage() != null && !resp.getMessage().isEmpty())
			sendAjaxText(req, res, resp.getMessage());
		else
			sendAjaxText(req, res, "compile completed for: " + jsonfileName);

		return;
	}

	/**
	 * Order is spec lookup, then conversion to DB spec records, then load, then compile. The
	 * result is "error" when the spec is not found or the build answers an error, such as the
	 * compiler's message. Load and compile exceptions are printed.
	 */
	public ResponseJson compileApp(String jsonfileName, String curLib, String mpowerRoot,
								   ServletContext context, int propsOnly, HttpServletRequest request) {
		ResponseJson responseJson = null;

		MrcUtilComm.setMrc_conf_location(true, false, mpowerRoot);
		ApplicationMetadata meta = appMeta(jsonfileName, curLib, mpowerRoot);

		// not found?
		if ( meta == null || meta.getAppModel() == null ) {
			responseJson = new ResponseJson("error", "App Specs not found", null);
			return responseJson;
		}
		
		// Server properties are initialized only after the spec is found, so a missing spec
		// returns before this.
		ServerProperties.init(context);
		
		AppModel appSpecs = meta.getAppModel();

		// ds names the licensed data source and decides dbtype; embedDs is the source that specs
		// are converted into, loaded from and compiled against.
		String ds = MetaUtil.dsFromAppContextLicensed(request);
		String embedDs = MetaUtil.dsFromAppContext(request);
		String qtype = appSpecs.getQTYPE();
		// A D prefix on the file name overrides the spec's own QTYPE, and that choice later picks
		// both the loader and the compiler.
		if (jsonfileName.startsWith("D"))
			qtype = "D";

		int dbtype = DbTypes.dbType(ds);
		String dct = curLib;
		int retrn = appSpecs.getNumber();

		// Convert from json to DB spec files
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, curLib, retrn, qtype);
		// Conversion runs before the load, writing into embedDs, the same source conn1 is opened
		// on below.
		convert.convertToDB(appSpecs);

		List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = new ArrayList<Templates.Template.Htmlfiles.Htmlfile>();
		Strut strut = new Strut();
		strut.htmlfiles = htmlfiles;

		String sep = File.separator;
		String targetLoc = mpowerRoot +  sep + "mrcjava" + sep + "WEB-INF";
		int apptype;
		int tplDate;
		// Both 1 and 2 mark the classpath with reset-props-only; for any other value the classpath
		// stays unset.
		if ( propsOnly == 1 || propsOnly == 2 )
			strut.classpath = "reset-props-only";

		// Embedded, the compile uses type 11 (the Derby dictionary) and the type derived from ds goes to
		// dbtypeLic; otherwise the session's database is both.
		strut.dbtype = Embedded.isEmbedded() ? Platform.DERBY : dbtype;
		if ( Embedded.isEmbedded() ) {
			strut.dbtypeLic = dbtype;
		}
		strut.qtype = qtype;
		strut.retrnp = "" + retrn;
		strut.targetLoc = targetLoc;
		strut.context = context;
		// host is set to an empty string, while hostDb, hostPort, user and pswd keep strut's
		// defaults when copied into the application below.
		strut.host = "";

		TemplateStore store = new TemplateStore();

		strut.datasource = embedDs;
		Connection conn1  = MetaUtil.embeddedConn(embedDs, mpowerRoot);
		Application application = new Application(conn1, "", strut.qtype, retrn);
		application.setAppSpecs(appSpecs);

		// Schema qualifier, only for database type 3
		String dbo = "";
		if ( strut.dbtype == Platform.MS_SQL_SERVER ) {
			dbo = ".dbo";
		}
		application.setDbo(dbo);

		application.wrklib = dct;
		application.setDbtype(strut.dbtype);
		application.setHost(strut.host);
		application.setHostDb(strut.hostDb);
		application.setHostPort(strut.hostPort);
		application.setTarget_loc(strut.targetLoc);
		application.setClasspath(strut.classpath);
		application.setUser(strut.user);
		application.setPswd(strut.pswd);

		try {
			if ( qtype.equals("D")) {
				ApplicationJson comp2 = new ApplicationJson();
				comp2.loadApplication(application, qtype, retrn, appSpecs, jsonfileName);

			} else {
				application.loadApplication();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed load returns before the compile connections are opened; the finally block
			// still closes conn1.
			return new ResponseJson("error", e.toString(), null);
		} finally {
			MetaUtil.embeddedDisConn(conn1);
		}
		
		// The app type and template version date are derived from tplCSVBMT, read after the load,
		// and reach the compiler through strut.
		String tplName = application.tplCSVBMT;
		apptype = Util.appType(tplName, qtype, mpowerRoot);
		tplDate = Util.tplVersionDate(tplName, qtype, mpowerRoot);
		strut.appType = apptype;
		strut.tplVersionDate = tplDate;

		// Prepare application for compile
		strut.tplOptionValue = application.getTplOptionValue();
		application.setStrut(strut);

		// propsOnly 1 sets HTML to N and XML to Y; 2 and a full compile both use Y and A, and 2
		// differs only through the reset-props-only classpath.
		if (propsOnly == 1) {
			application.setOverwriteHTML("N");
			application.setOverwriteXML("Y");
		} else {
			application.setOverwriteHTML("Y");
			application.setOverwriteXML("A");
		}
		application.setHtml_tpl(application.tplCSRPGT);

		Connection conn = MetaUtil.embeddedConn(embedDs, mpowerRoot);
		Connection connLic = null;
		if ( Embedded.isEmbedded() ) {
			SpringStore2 springStore = new SpringStore2(mpowerRoot);
			// When embedded, the licensed connection comes from SpringStore2 for ds; otherwise
			// connLic stays null and only conn is set.
			connLic = springStore.getConn(ds);
			application.setDbtype(strut.dbtype);
		}
		application.setConnectionIncludeLibraries(false);
		application.conn = conn;
		application.setConnLic(connLic);
		application.initTplOptionValue();

		// With curLib MRCJAVA4 the user library qualifier is MRCJAVA4. including the dot.
		application.setUserLibQualifier(curLib + ".");

		// Read again after initTplOptionValue so that strut holds the initialized value, not the
		// one copied before it.
		strut.tplOptionValue = application.getTplOptionValue();

		// Compile: a build that fails answers its error (the compiler's message, say)
		String error = null;
		try {
			if ( qtype.equals("D")) {
				CompileApp3 compile3 = new CompileApp3();
				error = compile3.compile(application);
			} else {
				CompileApp2 compile2 = new CompileApp2();
				error = compile2.compile(application);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
		} finally {
			MetaUtil.embeddedDisConn(conn);
			if ( Embedded.isEmbedded() ) {
				// connLic is closed directly rather than through embeddedDisConn, and a close
				// failure is only printed, so it cannot replace the compile result.
				if ( connLic != null) {
					try {
						connLic.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (error != null) {
			return new ResponseJson("error", error, null);
		}

		// Return json
		List<Object> data = new ArrayList<Object>();
		data.add(appSpecs);
		// The data list carries the loaded spec model back to the caller with the success status.
		responseJson = new ResponseJson("success", "Application " + jsonfileName + " compiled.", data);
		return responseJson;
	}


	/**
	 * Runs only the lookup and conversion steps of compileApp and returns the spec metadata, or
	 * null when appMeta finds no spec or refuses the name. mpowerRoot comes from the context, and
	 * nothing is loaded or compiled.
	 */
	public static ApplicationMetadata convertJSONToDB
			(String jsonFileName, String curLib, ServletContext context, String embedDs) {
		String err = null;

		String mpowerRoot = MetaUtil.mpowerRoot(context);
		MrcUtilComm.setMrc_conf_location(true, false, mpowerRoot);
		ApplicationMetadata meta = appMeta(jsonFileName, curLib, mpowerRoot);
		if ( meta == null || meta.getAppModel() == null ) {
			err = "App Specs not found";
			return null;
		}

		ServerProperties.init(context);
		AppModel appSpecs = meta.getAppModel();

		String qtype = appSpecs.getQTYPE();
		if (jsonFileName.startsWith("D"))
			qtype = "D";
		int retrn = appSpecs.getNumber();

		// Convert from json to DB spec files
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, curLib, retrn, qtype);
		convert.convertToDB(appSpecs);
		return meta;
	}


	/**
	 * @param jsonfile json spec file name, e.g. D00029s.json
	 * @return
	 */
	public static ApplicationMetadata appMeta(String jsonfile, String lib, String mpowerRoot) {
		String sep = File.separator;
        String jsonDir = mpowerRoot + "mrcjava" + sep + "WEB-INF"
		 + sep + "classes" + sep + lib + sep;

        // With D00029s.json the path is mpowerRoot +
        // mrcjava/WEB-INF/classes/MRCJAVA4/D00029s.json; unlike the other appMeta, the name is
        // used whole, with no padding or suffix added.
        String jsonFile = jsonDir + jsonfile;
		log.info("Get json spec file: " + jsonFile);
		// A name such as ../x.json resolves outside jsonDir once canonicalized, so null is
		// returned and compileApp reports App Specs not found.
		if ( !isWithinDir(jsonDir, jsonFile) ) {
			return null;
		}

        return WorkflowUtil.appMeta(jsonFile);
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. The separator
	 * appended to base stops a sibling folder with the same prefix, such as MRCJAVA4x, from
	 * matching, and it also rejects the directory itself. An IOException counts as outside.
	 */
	private static boolean isWithinDir(String dir, String file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(file).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static void main(String[] args) {
	}

}

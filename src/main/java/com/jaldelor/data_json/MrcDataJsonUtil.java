/*
 * Servlet that compiles one application from its json spec, named in the jsonfile parameter.
 * doGet, and doPost through it, splits the name into a type letter and a five-digit number.
 * compileApp finds the spec through appMeta and builds a Strut and an Application from session
 * attributes: database properties, user, password, classpath and database type. It loads the
 * application from the json over one connection, closes it, and then compiles over a second
 * connection. compileApp answers null on success or a message on failure, and doGet sends that
 * text back as the response.
 */
package com.jaldelor.data_json;

import GARTANIA.CreateTable2;
import GARTANIA.MRC901;
import GARTANIA.MRCConnUser;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.util.Embedded;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;
import com.jaldelor.xmlfile.template_data.Templates;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Application;
import mrc.common.ApplicationJson;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.web20.TemplateStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compiles an application from the json spec file given by the
 * jsonfile request parameter, e.g. ?jsonfile=I00010s.json
 */
public class MrcDataJsonUtil extends MRC901 {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(MrcDataJsonUtil.class);

public MrcDataJsonUtil(){
}


	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// Posts are handled exactly as gets, so both read the same jsonfile parameter.
		doGet(req,res);
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws IOException {
		
		String jsonfile = getRequestParam(req, "jsonfile", null);
		if ( jsonfile == null) {
			sendAjaxText(req,res,"Application json file missing. ?jsonfile=I00010s.json");
			return;
		}
		
		String qtype = jsonfile.substring(0, 1);
		String retrnp = jsonfile.substring(1, 6);
		int retrn = Integer.parseInt(retrnp);
		
		String msg = compileApp(qtype, retrn, req, res);  

		if ( msg != null ) {
			sendAjaxText(req,res,msg);
			return;
		}
		
		sendAjaxText(req,res,"compile completed for: " + jsonfile);
		return;
	}

	/**
	 * Returns a message when the spec file or the application cannot be loaded, or the compile
	 * throws or answers an error. Otherwise returns null, which doGet reports as a completed compile.
	 */
	String compileApp(String qtype, int retrn, 
			HttpServletRequest req, HttpServletResponse res) {
		// dct is the library name; it picks the folder appMeta reads the spec from and later
		// becomes the application's wrklib.
		String dct = getFenneLin(req);
		ServletContext context = getServletContext();
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		ApplicationMetadata meta = appMeta(qtype, retrn, dct, mpowerRoot);
		if ( meta == null || meta.getAppModel() == null ) {
			return "App Specs not found";
		}
		
		AppModel appSpecs = meta.getAppModel();
		
		HttpSession session = req.getSession(true);
		// The session must already hold these attributes: a missing db-type-of-session fails when
		// unboxed, and a missing mrc-user-pswd fails at getPswd below.
		int dbtype = (Integer)session.getAttribute("db-type-of-session");

		CompileApp2 compile2 = new CompileApp2();
		List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = new ArrayList<Templates.Template.Htmlfiles.Htmlfile>();
		DBConnProperties dbprop = (DBConnProperties) session
				.getAttribute("ses_key_mrc001_dbprop");
		Strut strut = new Strut();
		strut.htmlfiles = htmlfiles;

		MRCConnUser mrcUser = (MRCConnUser) session
				.getAttribute("mrc-user-pswd");
		strut.pswd = mrcUser.getPswd();
		strut.user = getUserFromSession(req);

		String cp = (String) session.getAttribute("compile-classpath");
		// The target location and the host, database, port and sequence fields below all come from
		// the same session DBConnProperties.
		String targetLoc = MRC934.getTargetLocationForDB(dbprop);
		strut.classpath = cp;
		strut.dbtype = dbtype;
		if ( Embedded.isEmbedded() ) {
			// The licensed database type is copied only when embedded; otherwise dbtypeLic keeps
			// its default.
			strut.dbtypeLic = (Integer)session.getAttribute("db-type-of-session_licensed");
		}
		strut.qtype = qtype;
		strut.retrnp = "" + retrn;
		strut.targetLoc = targetLoc;
		strut.context = context;
		strut.host = dbprop.HostIP;
		strut.hostDb = dbprop.sid;
		strut.hostPort = dbprop.port;
		strut.dbSeq = dbprop.portDsp;

		TemplateStore store = new TemplateStore();
		// The license template text is built from the stored DB properties and the session's
		// dbprop, and it reaches the compile through strut.
		String tplStr = store.tpl(MRC934.getDbProps(), dbprop,
				MRC934.getLicTplString());
		strut.licTplString = tplStr;

		// CreateTable
		String ds = CreateTable2.sessionDs(req);
		strut.datasource = ds;

		// Load application
		Connection conn1 = getConn(req, "");
		Application application = new Application(conn1, "", strut.qtype, retrn);
		application.setAppSpecs(appSpecs);
		
		String dbo = "";
		// Only MS SQL Server gets the .dbo qualifier; every other database type uses an empty
		// string.
		if (strut.dbtype == Platform.MS_SQL_SERVER) {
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
		application.setDatasource(MetaUtil.dsFromAppContext(req));
		// The spec name is read again from the request because compileApp only receives its split
		// parts, and loadApplication takes both.
		String jsonfile = getRequestParam(req, "jsonfile" , null);

		try {
			ApplicationJson comp2 = new ApplicationJson();
			comp2.loadApplication(application, qtype, retrn, appSpecs, jsonfile );	
		} catch (SQLException e) {
			e.printStackTrace();
			return "Application load failed: " + e.getMessage();
		} finally {
			// conn1 serves only the load and is closed here whether or not the load succeeds; the
			// compile opens its own connection below.
			disconnect(conn1, req);
		}
	
		// Prepare application for compile
		application.setStrut(strut);

		// These overwrite settings and the tplCSRPGT HTML template are the same for every compile
		// from this servlet.
		application.setOverwriteHTML("Y");
		application.setOverwriteXML("A");
		application.setHtml_tpl(application.tplCSRPGT);

		Connection conn = getConn(req, "");
		Connection connLic = null;
		if ( Embedded.isEmbedded() ) {
			connLic = getConn(req, "licensed-db");
			application.setDbtype(strut.dbtype);
		}

		application.conn = conn;
		application.setConnLic(connLic);
		// initTplOptionValue runs after conn and connLic are set, and its result is copied into
		// strut before compiling.
		application.initTplOptionValue();
		strut.tplOptionValue = application.getTplOptionValue();

		// Compile
		try {
			// compile answers null on success or an error text; both a returned error and an
			// exception become a Compile failed message.
			application.skipTomcatReload = true;
			String error = compile2.compile(application);
			if ( error != null ) {
				return "Compile failed: " + error;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Compile failed: " + e.getMessage();
		} finally {
			disconnect(conn, req);
			if ( Embedded.isEmbedded() ) {
				// The attribute is set just before disconnect(connLic, req), which receives the
				// request; conn is disconnected first, without it.
				req.setAttribute("request-key-licensed-db", "licensed-db");
				disconnect(connLic, req);
			}
		}
		
		return null;
	}

	/**
	 * Builds the spec path from the type, the zero-padded number and the workflow json suffix:
	 * qtype I, retrn 10 and lib L give mpowerRoot + mrcjava/WEB-INF/classes/L/I00010s followed by
	 * WorkflowUtil.WORKFLOW_JSON_FILE. mpowerRoot is joined as given, with no separator added.
	 */
	public static ApplicationMetadata appMeta(String qtype, int retrn,
		 String lib, String mpowerRoot) {

		String sep = File.separator;
        String jsonDir = mpowerRoot + "mrcjava" + sep + "WEB-INF" 
		 + sep + "classes" + sep + lib + sep;
        String appname = qtype 
        		+ String.format("%05d", retrn)
        		+ "s"
        		+ WorkflowUtil.WORKFLOW_JSON_FILE;
        String jsonFile = jsonDir + appname;

        return WorkflowUtil.appMeta(jsonFile);
	}
	
	public static void main(String[] args) {
	}

}

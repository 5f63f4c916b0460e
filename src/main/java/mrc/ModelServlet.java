/*
 * Servlet that loads an app model JSON for a dictionary and runs a generic program for it. The
 * model comes from the "model" parameter, or from the component given as "page.component". dx=1
 * runs GenericDX, a pivot_report template runs GenericPivot, and models whose csmodl is not "r"
 * run GenericProgram unless qtype is "R" or run is set. Everything else runs GenericReport. Model
 * files are read from CheckEmbedded.appWebinfClassesFolder/<lib>/<name>.json, and paths that
 * resolve outside that folder are refused. Helpers also put a Visitor into the session and read
 * component JSON.
 */
package mrc;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.JSuperServlet;
import com.jaldelor.appmodel.component.ComponentModel;
import com.jaldelor.appmodel.page.Component;
import com.jaldelor.appmodel.page.PageModel;
import com.jaldelor.appmodel.pgm.GenericDX;
import com.jaldelor.appmodel.pgm.GenericPivot;
import com.jaldelor.appmodel.pgm.GenericReport;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ServersideCallException;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModelServlet extends JSuperServlet {
	
	private static final Logger log = LogManager.getLogger(ModelServlet.class);
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		log.info("Servlet Starts: ");
		String lib = Util.getRequestParam(request, "lib", "");
		int init = Util.getRequestParam(request, "init", 0);
		String component = Util.getRequestParam(request, "component", "");
		String modelName = Util.getRequestParam(request, "model", "");		
		String qtype = Util.getRequestParam(request, "qtype", "");
		String run = Util.getRequestParam(request, "run", "");
		int dx = Util.getRequestParam(request, "dx", 0);
		
		if(!component.equals("")) {
			int pos = component.indexOf(".");
			// The component is split at its first dot: "Orders.grid1" gives page "Orders" and
			// component "grid1", whose model name replaces any model parameter.
			String page = component.substring(0,pos);
			String componentShortName = component.substring(component.indexOf(".")+1);
			PageModel pModel = AppModelUtil.getPageModel(lib, page);
			Component componentModel = AppModelUtil.getComponentModel(pModel, componentShortName);
			modelName = componentModel.getModel().getName();
		} else {
			// An empty component becomes null before it is passed to GenericProgram and logged.
			component = null;
		}
		
		AppModel appModel = modelConfig(lib, modelName);
		// The trailing "s" is dropped only after loading: "Customers" loads Customers.json, but
		// the programs receive "Customer".
		modelName = modelName.endsWith("s") ? modelName.substring(0, modelName.length() - 1) : modelName;
		
		if(appModel == null) {
			PrintWriter writer = response.getWriter();
			// The name comes from the request, so it is HTML-escaped before being written back.
			writer.print("The requested model  " + escapeHtml(modelName) + " could not be found");
            return;
		}
		
		// dx=1 takes precedence over every other dispatch rule.
		if(dx == 1) {
			GenericDX program = new GenericDX(appModel, modelName, lib, init, request.getSession().getServletContext());
			try {
				program.doGet(request, response);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ServletException e) {
				e.printStackTrace();
			}
			return;
		}
		
		if(appModel.getTemplateHTML() != null && appModel.getTemplateHTML().equals("pivot_report")) {
			GenericPivot program = new GenericPivot(appModel, modelName, lib, init);
			program.setServletContext(getServletContext());
			program.init();
			try {
				program.doGet(request, response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}

		
		// csmodl is compared case-insensitively, qtype case-sensitively, and any non-empty run
		// value sends the request to the report path.
		if(!appModel.getCsmodl().toLowerCase().equals("r") && !qtype.equals("R") && run.equals("")) {
			com.jaldelor.appmodel.pgm.GenericProgram program = new com.jaldelor.appmodel.pgm.GenericProgram(appModel, modelName, lib, init, component);
			program.setServletContext(getServletContext());
			program.init();
			try {
				program.doGet(request, response);
			} catch (ServersideCallException e) {
				// A ServersideCallException becomes a JSON body with the exception's own status
				// code.
				response.setStatus(e.getStatusCode());
				response.setContentType("application/json");
				response.getWriter().write(e.getJsonMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}
			log.info("=====> " + lib + "/" + component + " ends...");
			return;
		}
		
		
			// Fallback for report models, qtype "R" or requests with a run parameter.
			GenericReport program = new GenericReport(appModel, modelName, lib, init);
			program.setServletContext(getServletContext());
			program.init();
			try {
				program.doGet(request, response);
			} catch (ServersideCallException e) {
				response.setStatus(e.getStatusCode());
				response.setContentType("application/json");
				response.getWriter().write(e.getJsonMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}

	}
	
	/**
	 * Takes the second space-separated token of the Authorization header as the user, so "Basic
	 * abc" gives "abc". It stores a new Visitor with datasource "mysql1" under lib +
	 * "ses-key-visitor" and returns false when the header is absent.
	 */
	public boolean setVisitor(HttpServletRequest req, String lib) {
		String auth = req.getHeader("Authorization");
		String user = auth != null ? auth.split(" ")[1] : "";
		if(user.equals("")) { return false;	}
		
		HttpSession ses = req.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
		
        Visitor visitor = new Visitor(req);        
        visitor.setUser(user);
        visitor.setLoginUser(user);
        visitor.setDatasourceType("mysql1");
        ses.setAttribute(sesKeyVisitor, visitor);
		
        return true;
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
	
	/**
	 * Puts a visitor with fixed user and session key into the session, independent of the
	 * request's lib.
	 */
	public void setTestVisitor(HttpServletRequest req) {
		HttpSession ses = req.getSession();
        String sesKeyVisitor = "DEV2019ses-key-visitor";
		
        Visitor visitor = new Visitor(req);        
        visitor.setUser("testuser");
        visitor.setLoginUser("testuser");
        ses.setAttribute(sesKeyVisitor, visitor);

    }
	
	public AppModel modelConfig(String lib, String app) {
		AppModel model = null;
		String sep = File.separator;
		String file = CheckEmbedded.appWebinfClassesFolder + sep + lib + sep +app+".json" ;
		// Both paths are made absolute and normalized before comparing, so a lib or name such as
		// "../x" that climbs out of the folder gets null, and doGet then reports the model as not
		// found.
		if(!new File(file).toPath().toAbsolutePath().normalize().startsWith(new File(CheckEmbedded.appWebinfClassesFolder).toPath().toAbsolutePath().normalize())) {
			return null;
		}
		ApplicationMetadata meta = WorkflowUtil.appMeta(file);
		// Null when the metadata cannot be read, which doGet also treats as not found.
		model = meta != null? meta.getAppModel() : null;
		
		return model;
	}	
	
	private static String escapeHtml(String s) {
		// "&" is replaced first so the entities added by later replacements are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	public ComponentModel componentConfig(String lib, String component) {
		ComponentModel model = null;
		String sep = File.separator;
		// Builds the path the same way as modelConfig, then delegates to componentModel.
		String file = CheckEmbedded.appWebinfClassesFolder + sep + lib + sep +component+".json" ;
		model = componentModel(file);
		return model;
	}	
	
	public ComponentModel componentModel(String file) {
		ComponentModel model = null;

        Gson gson = new Gson();
        try {
        	File filep = new File(file);
			// A missing file gives null; read errors are printed and also leave null.
			if(!filep.exists()) {
				return null;
			}
        	// No charset is given, so the file is decoded with the platform default.
        	String json = FileUtils.readFileToString(filep);
			model = gson.fromJson(json, ComponentModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        return model;
	}	

}

/*
 * Servlet that renders a FreeMarker dashboard-item template for the library named by the lib
 * request parameter, DD when absent, and returns it as HTML for GET and POST alike. tpl prefers
 * the template under WEB-INF/classes/<lib> and falls back to the shared one; doGet fills the data
 * model from stylesheet settings in that library's global config file and writes the rendered
 * text. isWithin compares canonical paths so neither file is read from outside WEB-INF/classes.
 */
package mrc;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppConfig;
import com.jaldelor.util.Utils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class VueDashboardItem extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is keyed to VueHome, so these messages appear under that class's category.
	 */
	private static final Logger log = LogManager.getLogger(VueHome.class);
	 
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
    	Configuration cfg = new Configuration(Configuration.VERSION_2_3_21);
    	String lib = Util.getRequestParam(request, "lib", "DD");
    	String tpl= tpl(getServletContext(),lib);
    	String sep = File.separator;
    	cfg.setURLEscapingCharset("UTF-8");
    	try {
    		Template tpl0 = new Template("",tpl,cfg);
    		// Build the data-model
    		Map<String, Object> data = new HashMap<String, Object>();
    		
    		String classesDir = getServletContext().getRealPath("/WEB-INF") + sep + "classes";
    		String config = classesDir + sep + lib + sep + AppConfig.globalConfigFile;
    		// A lib such as ../x resolves the config outside the classes folder, and the request
    		// gets 400 instead.
    		if (!isWithin(classesDir, config)) {
    			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    			return;
    		}
    		data.put("stylesheetLoc", Utils.propertyInFile(config, "stylesheet_location"));
        	data.put("stylesheet",Utils.propertyInFile(config, "current_stylesheet_pc"));
        	data.put("stylesheetVer",Utils.propertyInFile(config, "current_stylesheet_version_pc"));
        	String globalStylesheet = Utils.propertyInFile(config, "global_stylesheet");
        	globalStylesheet = globalStylesheet == null ? "mpowerapps.css" : globalStylesheet;
        	data.put("globalStylesheet", globalStylesheet);
        	// Every mpowerapps in the name is replaced, so mpowerapps.css yields bootstrap.css.
        	String globalBootstrapStylesheet  = StringUtils.replace(globalStylesheet,"mpowerapps","bootstrap");
        	data.put("globalBootstrapStylesheet", globalBootstrapStylesheet);
        	data.put("lib", lib);
        	Writer writer  = new StringWriter();
    		tpl0.process(data, writer);
    		writer.flush(); writer.close();
    		sendStringToHttpRequester(response, writer.toString());
    	} catch (IOException | TemplateException ex) {
    		// On template or IO errors the trace is printed and nothing is written to the
    		// response.
    		ex.printStackTrace();
    	}
    }

    public String tpl(ServletContext context,String lib) {
    	String basePath = context.getRealPath("/WEB-INF" + File.separator + "classes");
    	String tplInLib = basePath +  File.separator + lib + File.separator + "dashboard-item.ftl";
    	String tplGlobal = basePath +  File.separator + "dashboard-item.ftl";
    	String tplstr = null;
    	File file = new File(tplInLib);
    	// The shared template is used both when lib escapes the base folder and when the library
    	// has no template of its own.
    	if (!isWithin(basePath, tplInLib) || !file.exists()) file = new File(tplGlobal); 
    	try { 
        	tplstr = FileUtils.readFileToString(file);
        }catch(IOException e) {e.printStackTrace(); tplstr = e.getMessage();}
    	return tplstr;
    }
    
    private static boolean isWithin(String basePath, String path) {
    	try {
    		String base = new File(basePath).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		// The added separator stops a sibling folder such as classesX from passing as inside
    		// classes.
    		return target.equals(base) || target.startsWith(base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
	/**
	 * Sends String result back to HTTP requester
	 */
	protected void sendStringToHttpRequester(HttpServletResponse response, String result) {
		// The content type is set before getWriter so the UTF-8 charset applies to the writer.
		response.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();

			out.println(result);

		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    		throws ServletException, IOException {
    	doGet(request, response);
    }
}

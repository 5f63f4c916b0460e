/*
 * Servlet that reads vue-interface.ftl from WEB-INF/classes, renders it through FreeMarker with an
 * empty data model, and returns the result as HTML for GET and POST alike.
 */
package mrc;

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

public class VueHome extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(VueHome.class);
	 
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
    	Configuration cfg = new Configuration(Configuration.VERSION_2_3_21);
    	// The file is read anew on each call, so template edits take effect without a restart.
    	String tpl= tpl(getServletContext());
    	cfg.setURLEscapingCharset("UTF-8");
    	try {
    		Template tpl0 = new Template("",tpl,cfg);
    		// Build the data-model
    		Map<String, Object> data = new HashMap<String, Object>();
    		
        	Writer writer  = new StringWriter();
    		tpl0.process(data, writer);
    		writer.flush(); writer.close();
    		sendStringToHttpRequester(response, writer.toString());
    	} catch (IOException | TemplateException ex) {
    		// Errors are only printed, leaving the response body empty.
    		ex.printStackTrace();
    	}
    }

    public String tpl(ServletContext context) {
    	String tpl = context.getRealPath("/WEB-INF" + File.separator + "classes") 
    			+ File.separator + "vue-interface.ftl";
    	String tplstr = null;
    	try { 
        	tplstr = FileUtils.readFileToString(new File(tpl));
        }catch(IOException e) {e.printStackTrace(); tplstr = e.getMessage();}
    	return tplstr;
    }
    
	/**
	 * Sends String result back to HTTP requester
	 */
	protected void sendStringToHttpRequester(HttpServletResponse response, String result) {
		// Set before getWriter so the UTF-8 charset governs the writer.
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

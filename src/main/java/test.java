/*
 * Test page with a preview mode. When preview is 1, doGet reads the stylesheet name and location
 * for the lib sub-folder of WEB-INF/classes through AppProperty, falling back to defaults. It then
 * writes a page head that links the shared CSS, that stylesheet and two scripts, and opens a
 * content div. Any other value prints a short running message.
 */
import com.jaldelor.http.Util;
import com.jaldelor.propertyutils.AppProperty;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.util.StringUtils;

public class test extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private int counter;
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
    	request.getSession();  //creates session if needed	
       


        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
    	String a = "";
    	// Only a preview value of exactly 1 selects the preview page.
    	if(Util.getRequestParam(request, "preview", 0)==1){
    		ServletContext sc=getServletContext();
    		String lib = Util.getRequestParam(request, "lib", "");
    		String path = sc.getRealPath("/WEB-INF"+File.separator+"classes");
    		path=path+File.separator+lib;
    		// The configuration is looked up in the lib sub-folder of WEB-INF/classes.
    		String file=AppProperty.appProperty("mrc_servlet_config", path, "current_stylesheet_pc");
    		file=(file!=null && !file.isEmpty())?file:"mrc_servlet_stylesheet";
    		String location=AppProperty.appProperty("mrc_servlet_config", path, "stylesheet_location");
    		// With no configured location, the CSS comes from the lib folder under
    		// /mrcjava/mrcclasses. A configured value may hold ${DICTIONARY}, which is replaced
    		// with lib; e.g. lib APP and location /css/${DICTIONARY} give /css/APP.
    		location=(location!=null && !location.isEmpty())?location:"/mrcjava/mrcclasses/"+lib;
    		location=StringUtils.replace(location, "${DICTIONARY}",lib);
    		out.println("<html><head><title>Preview</title>");
    		out.println("<link href=\"/mrcjava/mrcclasses/mrc_servlet_ajax.css\" rel=\"stylesheet\"/>");
    		// Both parts sit inside a quoted href, so each is escaped. E.g. /css/APP and
    		// mrc_servlet_stylesheet give /css/APP/mrc_servlet_stylesheet.css.
    		out.println("<link href=\""+escapeHtml(location)+"/"+escapeHtml(file)+".css\" rel=\"stylesheet\"/>");
    		out.println("<script src=\"/mrcjava/mrcclasses/mpowerapps.js\"></script>");
    		out.println("<script src=\"/mrcjava/FusionCharts/FusionCharts.js\"></script></head><body>");
    		out.println("<div style=\"height:350px;width:100%;\" class=\"content\">");
    	}
    	else{
    		out.println("<html><head><title> mrc test servlet  </title></head> <body bgcolor=\"#FDf5e6\">");
        	out.println("<h4>Test Servlet Is Running</h4>");
        	out.println("</body></html>");
    	}
    }

    // escape text before writing it into an HTML attribute
    private static String escapeHtml(String s) {
        // A null argument is written as the text "null" rather than throwing.
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

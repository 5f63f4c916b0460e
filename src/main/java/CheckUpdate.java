/*
 * Answers a JSONP-style version check. doGet gets the version through getVersion, which reads the
 * version property from a properties file under the web application's WEB-INF/classes folder.
 * doGet then wraps the value as {"version": "..."} inside a call to the function named by the
 * callback parameter.
 */
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class CheckUpdate extends HttpServlet
{
	public String sep = File.separator;
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {

        ServletContext context = getServletContext();

        String version = getVersion(context);
        String function = request.getParameter("callback");
        // Only identifier-like names or dotted paths pass, e.g. "cb" or "app.onVersion".
        // "alert(1)" fails on the parenthesis and gets a 400 with no body written.
        if (function != null && !function.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        response.setContentType("text/json");
        String jsonResponse = function+"({\"version\": \""+version+"\"})";
        PrintWriter writer = response.getWriter();
        writer.println(jsonResponse);
    }
    
    public String getVersion(ServletContext context)throws java.io.IOException{
        // getRealPath maps this path inside the deployed application to a file-system path for
        // FileInputStream.
        String path = context.getRealPath("/WEB-INF"+sep+"classes"+sep+"version.properties");
        File file   = new File(path);
        FileInputStream fileInput = new FileInputStream(file);
        Properties prop = new Properties();
        prop.load(fileInput);
        String version = prop.getProperty("version");
        // Surrounding whitespace in the stored value is trimmed before it goes into the JSON.
        return version.trim();
    }
}

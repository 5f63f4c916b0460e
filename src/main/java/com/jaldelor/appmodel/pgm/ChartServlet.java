/*
 * Answers chart POST requests with chart JSON. It reads the json spec, lib and dataOnly
 * parameters. When the spec is non-empty and needsLogin is false, it parses the spec into a Chart
 * with Gson, renders it through ChartCreator and writes the trimmed JSON. An empty spec also gets
 * the "needsLogin" reply. needsLogin checks the session visitor against a sign-on file under the
 * library's classes folder.
 */
package com.jaldelor.appmodel.pgm;

import com.google.gson.Gson;
import com.jaldelor.appmodel.charts.Chart;
import com.jaldelor.appmodel.charts.ChartCreator;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * servlet returns chart json for the chart spec passed in the json parameter
 */
public class ChartServlet extends HttpServlet {

	private final static Logger log = LogManager.getLogger(ChartServlet.class);
    private Gson gson = new Gson();

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter writer = response.getWriter();
        String chartJsonSpec = Util.getRequestParam( request, "json", "");
        String lib = Util.getRequestParam( request, "lib", "");
		 Util.getRequestParam(request, "dash", 0);
		 // dataOnly is true only when the parameter equals 1.
		 boolean dataOnly = Util.getRequestParam(request, "dataOnly", 0) == 1;
		boolean needsLogin = needsLogin(lib, request);
		if (!chartJsonSpec.isEmpty() && !needsLogin) { 
			try {
				Chart chartObj = gson.fromJson(chartJsonSpec, Chart.class);
				ChartCreator chartCreator = new ChartCreator(this.getServletContext(), request, response, null, false);

				// When the chart has no url, the creator gets the library, preview mode and the
				// chart's report number before createChart runs.
				if (chartObj.getUrl().isEmpty()) {
					chartCreator.setLib(lib);
					chartCreator.setChartPreview(true);
					chartCreator.setCurrentReportNumber(chartObj.getReportNumber());
				}
				String renderedChartJSON = chartCreator.createChart(chartObj,chartObj.getUrl(), dataOnly);
				// A null rendering is sent as "{}".
				renderedChartJSON = renderedChartJSON!=null?renderedChartJSON.trim():"{}";
				writer.println(renderedChartJSON);
			} catch (Exception e) {
				e.printStackTrace();
				writer.println("");
			}			
		} else {
			writer.println("needsLogin");
		}
		
	}

	/**
	 * checks if the library has mrcSignon2.xml and if the user is logged in
	 * @return true if mrcSignon2.xml exists and no user is logged in. otherwise false
	 */
	public boolean needsLogin(String library, HttpServletRequest request) {
		// The session key is the library name plus "ses-key-visitor", for example
		// "APPses-key-visitor". When the session holds no visitor, a new Visitor is built from the
		// request but is not put into the session.
		String sesKeyVisitor = library+"ses-key-visitor";
	    Visitor visitor = (Visitor)request.getSession().getAttribute(sesKeyVisitor);
	    if (visitor==null)
	    	visitor = new Visitor(request);
	    String sep = File.separator;
	    String loginXml = this.getServletContext().getRealPath("/WEB-INF"+sep+"classes"+sep+library+sep+"mrcSignon2.xml");
	    String classesDir = this.getServletContext().getRealPath("/WEB-INF"+sep+"classes");
	    // If the resolved sign-on path lies outside the classes folder, for example through ".."
	    // in library, the request is treated as needing login.
	    if (loginXml != null && classesDir != null && !isInside(classesDir, loginXml)) {
	    	return true;
	    }
	    boolean loginXmlExist = new File(loginXml).exists();
	    // Login is required only when the sign-on file exists and the login user is null or blank.
	    if (loginXmlExist) {
	    	String user = visitor.getLoginUser();
	    	if (user == null || user.trim().equals("")) {
	    		return true;	
	    	}
	    }
	    return false;
	}

	/**
	 * Both paths are made absolute and normalized. Path.startsWith compares whole name elements,
	 * so "/a/classes2" does not count as inside "/a/classes".
	 */
	private static boolean isInside(String baseDir, String file) {
		Path base = Paths.get(baseDir).toAbsolutePath().normalize();
		Path target = Paths.get(file).toAbsolutePath().normalize();
		return target.startsWith(base);
	}

}

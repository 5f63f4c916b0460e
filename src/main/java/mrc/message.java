/*
 * Servlet that runs a named task group through EventProcessor for one library and reports the
 * outcome as plain text. doGet resolves the library, requires a configured mpower_server in the
 * global messaging properties, enforces login when the library has an mrcSignon2.xml, then passes
 * the server URL, queue path and request parameters from getMapParameters to the processor. All
 * output goes through one writer taken early, and an optional redirect is followed only when
 * isLocalRedirect accepts it.
 */
package mrc;

import com.jaldelor.http.Constants;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.messaging.EventProcessor;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet implementation class message
 * 
 * Processes the task group (message) named in the request through an EventProcessor.
 */

public class message extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(message.class);

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String library = com.jaldelor.http.Util.getRequestParam(request, "lib", "");
		
		String DD = com.jaldelor.http.Util.getRequestParam(request,"DD",null); 
		// A DD parameter overrides lib.
		if (DD != null) library = DD;
		
		PrintWriter pr = response.getWriter();
		
		// Test if messaging capbabilities have been configured.
		boolean messagingCheck = checkMessagingConfiguration();
		if (messagingCheck == false) {
			pr.write("The task can not be processed. Additional configuration is required in order to use the messaging and scheduled tasks feature. Please select \"Task & Message Configuration\" from the Messaging Menu.");
			return;
		}

		// Verify that this visitor is logged in if required
		HttpSession ses = request.getSession(); 
		ServletContext context = getServletContext();

		// Visitors are stored per library, for example under DDses-key-visitor for library DD.
		String sesKeyVisitor = library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor == null) {
			visitor = new Visitor(request);
		} 
		
		String sep = File.separator;
		String loginXml = context.getRealPath("/WEB-INF" + sep + "classes" + sep + library + sep + "mrcSignon2.xml");

		boolean loginXmlExist = new File(loginXml).exists();
		if (loginXmlExist) {
			LoginConfig loginConfig = visitor.getLoginConfig();
			// A sign-on config already held by the visitor is reused; otherwise it is loaded from
			// the file.
			if (loginConfig == null) {
				loginConfig = LoginConfig.instance(loginXml);
			}
			// Login is checked only when the exempt list has entries and the requested app is not
			// among them.
			if (loginConfig.noSingonApps.size() > 0) {
				// Apps listed in noSingonApps do not require login
				String requestUrl = request.getRequestURL().toString();
				int pos = requestUrl.lastIndexOf("/");
				// The app is the last path segment of the request URL, so /ctx/message gives
				// message.
				String app = requestUrl.substring(pos + 1);
				int qmark = app.indexOf("?");
				if (qmark > 1) app = app.substring(0,qmark);
				if (!loginConfig.noSingonApps.contains(app)) {
					// app requires login
					String user = visitor.getLoginUser();
					if (user == null || user.trim().equals("")) {
						pr.write("You must be logged in to this dictionary to execute this distribution");
						return;
					}
				}
			}
		}
		   
		request.getCookies();

		String event = com.jaldelor.http.Util.getRequestParam(request, "group", "");		
		
		//allow for both event and group
		if (event.equals("")){
			event = com.jaldelor.http.Util.getRequestParam(request, "message", "");
		}
		
		String redirect = com.jaldelor.http.Util.getRequestParam(request, "redirect", "");
		
		// must have an event to run.
		if (event.equals("")) {
			// Without a task name the request ends with an empty body.
			return;
		}
		
		String serverQueuePath = context.getRealPath(Constants.MESSAGE_QUEUE);
		context.getContextPath();
		String server = Utils.getServerUrl(context); 

		if (server.equals("")){
			// With no configured server URL, one is built from the current request.
			server = Utils.fallBackUrlString(request,context, false);
		}
		
	 	HashMap<String, String> map = new HashMap<>();
	 	map = getMapParameters(map,request);
	 	EventProcessor proc = new EventProcessor(server,serverQueuePath,request,map,context,library);
		proc.setPrintWriter(pr);		
		proc.processEvent(event);

		// The name comes from the request, so it is escaped before being echoed.
		pr.write("Task Group " + escapeHtml(event) + " has been processed.");
		
		if (!redirect.equals("") && isLocalRedirect(redirect, request)){
			response.sendRedirect(redirect);
		}
	}

	/**
	 * Escapes the five HTML-special characters, so a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Relative targets such as /ctx/page pass; absolute ones pass only with an http or https
	 * scheme and the request's own host name, port ignored, while //other/x fails because it has a
	 * host but no scheme.
	 */
	private static boolean isLocalRedirect(String target, HttpServletRequest request) {
		try {
			URI uri = new URI(target);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String host = uri.getHost();
			String scheme = uri.getScheme();
			return host != null && host.equalsIgnoreCase(request.getServerName())
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Checks that the mpower server is configured for messaging
	 */
	public boolean checkMessagingConfiguration(){
		PropertiesConfiguration prop = MessageProcessor.getGlobalProperties(getServletContext());

		String mpowerServer = prop.getString("mpower_server");
		prop.getString("email_server");

		// Only a blank or missing mpower_server fails the check.
		if (mpowerServer == null || mpowerServer.trim().equals("")){
			return false;
		}

		return true;
	}


	/**
	 * dump request parms into map
	 */
	public HashMap<String,String> getMapParameters(HashMap<String,String> map, HttpServletRequest request){
		// Copies every parameter except message and redirect into the given map and returns that
		// same map.
		Map<String, String[]> parmMap = request.getParameterMap();
		
		Iterator iter = parmMap.entrySet().iterator();	
		while (iter.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iter.next();
			String key = (String) mapEntry.getKey();
			
			if (key.equals("message")){
				continue;
			}
			if (key.equals("redirect")){
				continue;
			}
			
			String[] strAry = parmMap.get(key);
			if (strAry == null){
				continue;
			}
			
			// Each put overwrites the one before, so for x=1&x=2 only 2 is kept.
			if (strAry.length > 1){
				for (String str : strAry){
					map.put(key,str);
				}								
			}else{
				map.put(key,strAry[0]);
			}			
		}
		return map;
	}

}

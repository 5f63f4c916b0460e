/*
 * Decides whether a REST request may go on under a dictionary's sign-on rules. It returns null to
 * let the request through, or a message text to refuse it. GARTANIA and JallaTix always pass, and
 * a visitor whose group validation type is "100" is handed to CustomLogin. Otherwise it gathers
 * credentials, loads the dictionary's mrcSignon2.xml into a shared cache and checks them with
 * Login.editForm. Apps listed as needing no sign-on skip the check.
 */
package mrc;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginRESTful {
	
	private static final Logger log = LogManager.getLogger(LoginRESTful.class);
	
	/**
	 * Cache of LoginConfig shared by all calls, keyed by the full mrcSignon2.xml path; Hashtable
	 * methods are synchronized, so concurrent lookups and puts do not corrupt it.
	 */
	private static Hashtable loginConf = new Hashtable();



	public String check(Visitor visitor,  String lib, HttpServletResponse response, HttpServletRequest request, ServletContext  context) {

		// No login for special servlets
		if (lib.equals("GARTANIA") || lib.equals("JallaTix")) {
			return null;
		}
		
		int init = Util.getRequestParam(request, "init", 0);

		if (visitor != null) {
			LoginConfig loginConfig = visitor.getLoginConfig();
			if (loginConfig != null) {
				String vltypep = loginConfig.group_validationType;
				if (vltypep != null) {
					vltypep = vltypep.trim();
				}
				// Only the trimmed value "100" routes to the custom login; any exception it throws
				// becomes the returned refusal text instead of propagating.
				if (vltypep != null && vltypep.equals("100")) {

					// custom login
					String msg = null;
					CustomLogin cl = new CustomLogin();
					try {
						msg = cl.doRESTfulLogin(request, response, lib, context);
					} catch (Exception e) {
						log.error(e);
						return e.getMessage() != null ? e.getMessage() : e.toString();
					}
					log.debug(msg);
					return msg;

				}
			}
		}
		// mrc login
		LoginPage pg = new LoginPage();
		String basicUser = "";
		String basicPassword = "";
		String bearerToken = "";
		// Basic Authentication
		String[] basicValues = WebServiceUtil.checkBasicAuth(request);
		if (basicValues != null && basicValues.length == 2) {
			basicUser = basicValues[0];
			basicPassword = basicValues[1];
		}
		bearerToken = WebServiceUtil.checkBearerAuth(request);
		pg.setBearerToken(bearerToken);
				
		pg.setMrcuser(Util.getRequestParam(request, "mrcuser", basicUser));
		pg.setMrcpswd(Util.getRequestParam(request, "mrcpswd", basicPassword));

		String path = context.getRealPath("/WEB-INF/classes");
		visitor.setContextRealPath(path);
		String sep = File.separator;
		// For lib SALES this is <classes>/SALES/mrcSignon2.xml; if the file is absent, no
		// credential check runs and the login user is set straight from the parameters.
		String loginXml = visitor.getContextRealPath() + sep + lib + sep + "mrcSignon2.xml";
		boolean loginXmlExist = new File(loginXml).exists();
		if (loginXmlExist) {
			LoginConfig loginConfig = (LoginConfig) loginConf.get(loginXml);
			if (loginConfig == null || init == 1) {
				loginConfig = LoginConfig.instance(loginXml);
				loginConf.put(loginXml, loginConfig);
			}
			visitor.setLoginConfig(loginConfig);
			
			//check no signon app
            if(loginConfig.noSingonApps.size() > 0){
            	String requestUrl = request.getRequestURL().toString();
            	int pos0 = requestUrl.lastIndexOf("rest/");
            	int pos = requestUrl.lastIndexOf("/");
            	String app = requestUrl.substring(pos0 + 5, pos);
            	app =	StringUtils.replace(app, "/", ".");
	    		if( loginConfig.noSingonApps.contains(app) ){
	    			visitor.setLoginConfig(loginConfig);
	        		visitor.setSkipSingon(true);	        			        		
	            	return null;
	    		}
            }

			Login lo = new Login();
			// A non-null message from editForm means the login was refused and is returned as is.
			String msg = lo.editForm(visitor, pg, response, request);
			if (msg != null) {
				log.info(msg);
				return msg;
			}
		}
		
		// Reached only when sign-on passed or no sign-on file exists.
		visitor.setLoginUser(pg.getMrcuser());

		return null;
	}	

}

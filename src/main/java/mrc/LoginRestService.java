/*
 * JAX-RS resource under /{mrclib}/Login that checks a user's credentials against the dictionary's
 * mrcSignon2.xml and answers with a ResponseJson holding a token on success. GET delegates to
 * authenticate with an empty table, so only query parameters or a Basic header can supply
 * credentials there. Credentials are taken from the JSON body, then from the query, and a Basic
 * header overrides both. Login configs are cached statically per file path, separately from
 * LoginRESTful's cache.
 */
package mrc;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.util.MrcServletConfig;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/Login")
public class LoginRestService {
	
	/**
	 * Per-request servlet objects injected by the container and used inside authenticate.
	 */
	@Context
	ServletContext context;
	@Context
	HttpServletResponse response;
	@Context
	HttpServletRequest request;
	
	private static final Logger log = LogManager.getLogger(LoginRESTful.class);
	/**
	 * Entries are never replaced once loaded: this class has no reload path.
	 */
	private static Hashtable loginConf = new Hashtable();
	private static final String SECURITY_DISABLED_MSG = "Security is not enabled for this dictionary";
	
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getToken(@PathParam("mrclib") String lib, @QueryParam("user") String qUser,  @QueryParam("p") String qP) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		return authenticate(parms, lib, qUser, qP);
	}
	
	
	
	@POST
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson authenticate(Hashtable<String, String> parms, @PathParam("mrclib") String lib, @QueryParam("user") String qUser,  @QueryParam("p") String qP){
		
		Visitor visitor = WebServiceUtil.getVisitor(request, lib);
		String sep = File.separator;
		String configLoc = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib) + sep;
		MrcServletConfig config = new MrcServletConfig();
		String propname = "Others.datasource[@value]";
		// Datasource name read from the dictionary config, falling back to "as400_remote1"; it is
		// also passed to updateExpiration for basic tokens.
		String ds = config.propertyValue(configLoc, propname, "as400_remote1");
		String user = "";
		String p = "";
		List<Object> data = new ArrayList<Object>();
		visitor.setDatasourceType(ds);

		String loginXml = configLoc + sep + "mrcSignon2.xml";
		boolean loginXmlExist = new File(loginXml).exists();
		LoginConfig loginConfig = null;
		if (loginXmlExist) {
			loginConfig = (LoginConfig) loginConf.get(loginXml);
			if (loginConfig == null) {
				loginConfig = LoginConfig.instance(loginXml);
				loginConf.put(loginXml, loginConfig);
			}
			visitor.setLoginConfig(loginConfig);
		} else {
			// No sign-on file means security is off for the dictionary, so no token is issued.
			return new ResponseJson("error",SECURITY_DISABLED_MSG ,data);
		}
		// mrc login
		LoginPage pg = new LoginPage();

		if(parms != null){
			user = parms.get("user");
			p = parms.get("p");
		}
		// Query values are used only when the body gave no user; the body's password is then
		// replaced too.
		if(StringUtils.isBlank(user)){
			user = qUser!=null?qUser:"";
			p = qP!=null?qP:"";
		}

		// Basic Authentication
		String[] basicValues = WebServiceUtil.checkBasicAuth(request);
		// A two-part Basic header overrides both body and query values.
		if(basicValues != null && basicValues.length == 2) {
			user = basicValues[0];
			p = basicValues[1];
		}
		
		// Blank user or password is refused before any login attempt.
		if(StringUtils.isBlank(user) || StringUtils.isBlank(p)){
			return new ResponseJson("error","Username or password not provided" ,data);
		}
		
		pg.setMrcuser(user);
		pg.setMrcpswd(p);
		
		Login lo = new Login();
		String msg = lo.editForm(visitor, pg, response, request);
		if(msg == null){
			// Type 1 issues a basic token whose expiry is recorded for the user; type 3 issues a
			// web token built from the user and config; any other type succeeds with an empty
			// token map.
			int validationType = loginConfig.webserviceValidationType;
			Map<String, String> dataMap = new HashMap<String,String>();
			if(validationType==1){//Basic Token
	    		String token = WebServiceUtil.getBasicToken();
	    		WebServiceUtil.updateExpiration(loginConfig, ds, token, user);
	    		dataMap.put("token", token);	    		
	    	} else if(validationType==3){//Web Token
	    		String token = WebServiceUtil.generateWebToken(user,loginConfig);
	    		dataMap.put("token", token);
	    	}
			data.add(dataMap);
	        return new ResponseJson("success","" ,data);
		}else{ 
			// The refusal text from editForm is sent back as the error message.
			return  new ResponseJson("error",msg ,data);	
		}
    }
}

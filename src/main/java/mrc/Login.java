/*
 * Servlet that signs a user on to a library (dictionary) named by the session or by the lib
 * request parameter; doPost delegates to doGet. doGet builds or reuses a Visitor stored in the
 * session under lib + "ses-key-visitor", loads LoginConfig from that library's mrcSignon2.xml, and
 * then either renders the login page or checks the posted credentials through editForm. On success
 * it changes the session id, stores roles, locale and login schema, calls the after-sign-on
 * procedure through callProcedure, and redirects through sendToRequestedPage. The request action=1
 * runs signoff instead.
 */
package mrc;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcSpringConfig;
import com.jaldelor.dbo.ProcedureAS400;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ChangePasswordAS400;
import com.jaldelor.http.security.ChangePasswordAbs;
import com.jaldelor.http.security.IValidation;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.MrcCookieUtil;
import com.jaldelor.http.security.ValidationSource;
import com.jaldelor.http.security.ValidatorStore;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserRole;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServletConfigUtil;
import com.jaldelor.util.Utils;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Login extends HttpServlet {
	private static final long serialVersionUID = 1103455370395753034L;
	private static final Logger log= LogManager.getLogger(Login.class);
	
	/**
	 * Base template name passed to ChangeSkeleton, which picks the device-specific variant in the
	 * library folder; if it finds none, doGet falls back to device_query.html.
	 */
	private String LOGIN_SKELETON = "mrcSignon2.html";
	private String sep=File.separator;
	
	/**
	 * LOGIN_MSG and LOGIN_USER_SAVE are session attribute keys. editForm stores the validator's
	 * message and the user id under them before sending the user to
	 * ChangePassword.CHANGE_PSWD_SCREEN.
	 */
	public static String LOGIN_MSG = "loginmsg";
	public static String LOGIN_USER_SAVE = "login user save for change password";

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		
		String mpowerRoot=Utils.mpowerRoot(getServletContext());
		// Runtime properties are set up on every request, before anything reads them;
		// callProcedure later reads cookie_domain from them.
		AppRuntimeProperties.setup(mpowerRoot);
		
		CheckEmbedded.setup(getServletContext());
		
		HttpSession ses = req.getSession();
		// The library last used in this session; it prefixes every per-library session key, so one
		// session can hold a separate Visitor for each library.
		String lib = (String) ses.getAttribute("ses-key-library");
		
		String app = "";
		String fromFilter = Util.getRequestParam(req, "loginfilter", null);
		// When the login filter forwards a request here, it passes lib and app, and these override
		// the library stored in the session.
		if(fromFilter!=null && fromFilter.equals("y")){
			lib = Util.getRequestParam(req, "lib", null);
			app = Util.getRequestParam(req, "app", null);
		}
		
		// If lib is still null, string concatenation builds the key "nullses-key-visitor".
		Visitor visitor = (Visitor) ses.getAttribute(lib + "ses-key-visitor");
		
		LoginConfig loginConfig = null;
		if(visitor!=null){
			loginConfig = visitor.getLoginConfig();
			if(loginConfig!=null){
				String vltypep = loginConfig.group_validationType;
				// Validation type "100" hands the whole request to CustomLogin. This check runs
				// before sign-off handling, so once such a library has a Visitor, action=1 never
				// reaches signoff here.
				if(vltypep!=null && vltypep.trim().equals("100")){
					CustomLogin cl = new CustomLogin();
					cl.doLogin(req, res, lib, this.getServletContext());				
					return;
				}
			}
		}
		
		String action = Util.getRequestParam(req, "action", null);
		// action=1 signs off instead of showing or checking the login form.
		if(action!=null && action.equals("1")){
			this.signoff(req, res);
			return;
		}
		
		// With no library in the session or from the filter, the request parameters are the last
		// source; if neither supplies one, the request ends with a 500 error.
		if(lib == null || lib.trim().length()==0){
			lib = Util.getRequestParam(req, "lib", null);
			app = Util.getRequestParam(req, "app", null);
			if(lib == null || lib.trim().length()==0){
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "A dictionary must be passed to login program if mrc.Login is run stand alone.");
				return;
			}
		}
		
		// lib becomes a path segment of the config files read below, so a lib that resolves
		// outside /WEB-INF/classes or to that folder itself is rejected.
		if(!isLibInsideBase(getServletContext().getRealPath("/WEB-INF/classes"), lib)){
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "A valid dictionary must be passed to login program.");
			return;
		}
		
		// First visit for this library in the session: the Visitor is built, configured and stored
		// here, so later requests skip this block.
		if(visitor == null){
			visitor = new Visitor(req);
			visitor.setLibrary(lib);
			
			ServletContext context = getServletContext();
			String path = context.getRealPath("/WEB-INF/classes");
			visitor.setContextRealPath(path);
			
			try{
				// procname_fmt decides in callProcedure whether an unqualified procedure name gets
				// the library prefix. A missing or non-numeric value throws, and the exception is
				// ignored, leaving whatever the Visitor already holds.
				String configPath = path+sep+lib+sep;
				String procFmt = ServletConfigUtil.propertyValue(configPath, "procname_fmt", "0");
				visitor.setProcNameFmt( Integer.parseInt(procFmt) );
			}
			catch(Exception ex) {
				/* keep the default procedure name format */
			}
			
			String loginXml = visitor.getContextRealPath()+sep+lib+sep+"mrcSignon2.xml";
			boolean loginXmlExist = (new File(loginXml)).exists();
			if(!loginXmlExist){
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "mrcSignon2.xml not found in "+lib);
				return;
			}
			
			loginConfig = LoginConfig.instance(loginXml);
			String ds = loginConfig.datasource;
			
			// A datasource named in mrcSignon2.xml wins. Otherwise the library's global config
			// file must name one, or the login stops with an error.
			if(ds ==null || ds.trim().length()==0){
				String conf = visitor.getContextRealPath()+sep+lib+sep+AppConfig.globalConfigFile;
				String ds0 = Utils.propertyInFile(conf, "datasource");
				if(ds0 == null){
					res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "datasource not set up in "+loginXml);
					return;
				} else {
					ds = ds0;
				}
			}

			visitor.setDatasourceType(ds);
			
			visitor.setLoginConfig(loginConfig);
			// signonPassPage is the default target after sign-on, recorded both on the Visitor and
			// in the session under lib + MRCSIGN2_SIGNURL_KEY.
			visitor.setRequestUrl(loginConfig.signonPassPage);
			
			ses.setAttribute(lib + LoginFilter.MRCSIGN2_SIGNURL_KEY, loginConfig.signonPassPage);
			ses.setAttribute("ses-key-library", lib);
			ses.setAttribute(lib + "ses-key-visitor", visitor);
			
			// An app parameter replaces that target with lib.app; for example, lib "lib1" and app
			// "app1" give "lib1.app1".
			if(app!=null && !app.equals("")){
				String directUrl = lib + "." + app;
				visitor.setRequestUrl(directUrl);
				ses.setAttribute(lib+LoginFilter.MRCSIGN2_SIGNURL_KEY, directUrl);
			}
			
			String vltypep = loginConfig.group_validationType;
			// Repeats the type "100" check for a Visitor created on this request, since the
			// earlier check ran before it existed.
			if(vltypep!=null && vltypep.trim().equals("100")){
				CustomLogin cl = new CustomLogin();
				cl.doLogin(req, res, lib, this.getServletContext());				
				return;
			}
		}

		String realpath = visitor.getContextRealPath();	
		LoginPage page = new LoginPage();
		
		LoginConfig lc = visitor.getLoginConfig();
		if (lc!=null && lc.passwordResetAllowed){
			page.allowPasswordResetLink = true;
			page.passwordResetLinkText = lc.passwordResetLinkText;
		}
		
		// When sign-on selection is enabled, a loginSelection parameter is stored in the session.
		// The values 16 and 18 skip the credential form and go straight to sendToRequestedPage
		// with isSSOSelection true, which also bypasses two-factor authentication.
		if (loginConfig.doSignonSelection) {
			int selection = Util.getRequestParam(req, "loginSelection", -1);
			if (selection != -1) {
				req.getSession().setAttribute("login-selection-type", selection);
				if (selection == 18 || selection == 16) {
					sendToRequestedPage(visitor, app, lib, req, res, true);
					return;
				}
			}
			page.setShowLoginSelection(1);
		}
		
		String basicUser = null;
		String basicPassword = null;

		// Are we checking username/password and returning
		// a token ?
		int tokenRequest = Util.getRequestParam(req, "request_token", 0);
		// Basic-auth credentials, when exactly two values are present, only become the defaults
		// for mrcuser and mrcpswd; explicit request parameters still take precedence.
		String[] basicValues = WebServiceUtil.checkBasicAuth(req);
		if (basicValues != null && basicValues.length == 2) {
			basicUser = basicValues[0];
			basicPassword = basicValues[1];
		}
		
		page.setMrcuser( Util.getRequestParam(req, "mrcuser", basicUser) );
		page.setMrcpswd( Util.getRequestParam(req, "mrcpswd", basicPassword) );
		page.setApp(app);
		// editForm returns null on success and otherwise returns a message explaining the failure.
		if (page.getMrcuser() != null) {	//user typed in first page
			String msg = editForm(visitor, page, res, req);
			if (msg == null) {
				
				// request_token=1 returns WebServiceUtil's token text as the response body instead
				// of redirecting. The session id is not changed on this path.
				if (tokenRequest == 1) {
					// We won't return to a page. We will return content.
					String tokenResponse = WebServiceUtil
							.getTokenResponse(visitor, loginConfig, page);
					if(tokenResponse==null) {
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unable to generate or store web token for user.");
						return;
					}
					res.setContentType("text/json");
					
					try {
						PrintWriter writer = res.getWriter();
						log.debug("Return token to requester");
						writer.println(tokenResponse);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return;
				}
				
				// The session id is changed only after validation succeeds, so an id issued before
				// login does not carry over as the signed-in session. The per-library failure
				// counter is cleared at the same point.
				req.changeSessionId();
				ses.removeAttribute(lib + "login-tries");
				visitor.setLoginUser(page.getMrcuser());
				
				String ds = visitor.getDatasourceType();
				int dbtype = DbTypes.dbType(ds);
				// The user is stored under lib + "-" + the numeric database type; for example,
				// lib1 with type 3 gives "lib1-3".
				String key = lib + "-" + dbtype;
				ses.setAttribute(key, visitor.getLoginUser()) ;
				
				List<String> roles = new ArrayList<String>();				
				// SQLException is swallowed for both the role lookup and the locale lookup, so a
				// failing query leaves the user signed in with no roles or without a stored
				// locale.
				try {
					List<UserRole> userRoles = 
						RuntimeMenuUtil.getCurrentUserRoles(lib, page.getMrcuser(), ds, dbtype);
					for (UserRole ur : userRoles){
						roles.add(ur.getRoleName() );
					}
				}catch (SQLException e) {
				}
				
				try {
					String locale = RuntimeMenuUtil.getUserLocale(lib, page.getMrcuser(), ds, dbtype);
					if(locale!=null && !locale.isEmpty()) {
						ses.setAttribute(ClientInfo.SES_KEY_LOCALE, locale );
					}
				}catch (SQLException e) {
				}
				
				visitor.setRoles(roles);
				
				String loginSchema = visitor.getLoginConfig().loginSchema(visitor.getDatasourceType());
				log.info("Login schema used is: " + loginSchema);

				// Maps each login schema to its user across all libraries in the session; the map
				// is created on first use and written back every time.
				@SuppressWarnings("unchecked")
				Map<String, Object> schemaMap = (Map<String, Object>) req.getSession().getAttribute("ses-key-login-schemas");
				if(schemaMap == null) {
					schemaMap = new Hashtable<String,Object>();
				}			
				schemaMap.put(loginSchema, visitor.getLoginUser());
				req.getSession().setAttribute("ses-key-login-schemas",schemaMap );
				
				String proc = visitor.getLoginConfig().callrpg_aftersignon;
				callProcedure(visitor, proc, "login", res);
				
				sendToRequestedPage(visitor, app, lib, req, res, false);
				return ;
			}
			
			// A request that sent basic auth or asked for a token gets a 401 carrying the
			// validator's message instead of the login form.
			if (basicValues != null  || tokenRequest == 1) {
				// Rest call; we don't want to put up a form
				// asking them to login.
				res.sendError(HttpServletResponse.SC_UNAUTHORIZED, msg);
				return;
			}
			
			// editForm returns the change-password screen path as its message when the password
			// has expired or is close to expiry. The schema map records the user first, but only
			// if the Visitor holds a login user.
			if (msg.equals(ChangePassword.CHANGE_PSWD_SCREEN)) {	
				String loginSchema = visitor.getLoginConfig().loginSchema(visitor.getDatasourceType());
				@SuppressWarnings("unchecked")
				Map<String, Object> schemaMap = (Map<String, Object>) req.getSession().getAttribute("ses-key-login-schemas");
				if(schemaMap == null) {
					schemaMap = new Hashtable<String,Object>();
				}			
				
				String loginuser = visitor.getLoginUser();
				
				if (loginuser != null) {
					schemaMap.put(loginSchema, loginuser);
					req.getSession().setAttribute("ses-key-login-schemas", schemaMap);
				}
				
				res.sendRedirect(ChangePassword.CHANGE_PSWD_SCREEN);
				return;
			}
		
			// Failed attempts are counted per library in the session. With tries_limit 3, the
			// first two failures show the form again with the message, and the third redirects to
			// signonFailPage.
			int tries = 0;
			Object triesObj = ses.getAttribute(lib + "login-tries");
			if(triesObj instanceof Integer){
				tries = (Integer) triesObj;
			}
			tries++;
			ses.setAttribute(lib + "login-tries", tries);
			
			page.setTries(tries);
			page.setMessage(msg);
			
			int triesLimit = visitor.getLoginConfig().tries_limit;
			if(tries>=triesLimit){
				String url  = visitor.getLoginConfig().signonFailPage	;
				res.sendRedirect(url);
				return ;
			}
			
		}
		else { //user not signed on yet, or just signed off			
			// No credentials were sent: show an empty form, with any error_message parameter as
			// its text, and store the lib parameter as urllib for sendToRequestedPage to read.
			page.setMrcuser( "" );
			page.setMrcpswd( "" );
			page.setMessage( "" );
			page.setTries( 0 );

			String errorMessage = Util.getRequestParam(req, "error_message", "");
			if (!errorMessage.equals("")){
				page.setMessage( errorMessage );
			}
			
			String urllib = Util.getRequestParam(req, "lib", null);
			ses.setAttribute("urllib", urllib);
		}
		page.setLocale( Util.locale(req) );
		
		Map<String, Object> pageDataMap = new HashMap<String, Object>();

		String config = visitor.getContextRealPath()+sep+lib+sep+AppConfig.globalConfigFile;
		page.setLib(lib);
		
		// Stylesheet settings come from the library's global config file, with one location, name
		// and version for each of the pc, tab and mob clients.
		page.setStylesheetLoc(Utils.propertyInFile(config, "stylesheet_location") );
		page.setStylesheet(Utils.propertyInFile(config, "current_stylesheet_pc") );
		page.setStylesheetVer(Utils.propertyInFile(config, "current_stylesheet_version_pc") );
		page.setStylesheetTAB(Utils.propertyInFile(config, "current_stylesheet_tab") );
		page.setStylesheetVerTAB(Utils.propertyInFile(config, "current_stylesheet_version_tab") );
		page.setStylesheetMOB(Utils.propertyInFile(config, "current_stylesheet_mob") );
		page.setStylesheetVerMOB(Utils.propertyInFile(config, "current_stylesheet_version_mob") );
		
		pageDataMap.put("page", page);
		pageDataMap.put("session", req.getSession());
		pageDataMap.put("visitor", visitor);
		
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		ClientInfo client = new ClientInfo();
		
		MobileConfig mobileConf0 = (MobileConfig) ses.getAttribute("mobile-conf-key");
		client.setContext(getServletContext());
		client.setInfo(req, mobileConf0);
		
		ChangeSkeleton chgs = new ChangeSkeleton();
		String dir = realpath + sep + lib+sep;
		String skeleton = chgs.changeSkeleton(client, LOGIN_SKELETON, dir);
		
		// If there is no device-specific skeleton, the device query page is shown and lib is
		// cleared, so GlobalVariables and PageMaker get an empty library and the mrc.Login rewrite
		// below is skipped.
		if (skeleton==null){
			skeleton = "device_query.html";
			lib = "";
		}
		
		
		GlobalVariables globalVariables = new GlobalVariables(
				req, getServletContext(), res, lib, "mrcSignon");
		globalVariables.loadGlobalVariables();
		
		String msg = pageMaker.makePage(pageDataMap, lib, skeleton, getClass(),
				writer, getServletContext().getRealPath("/"), 0);

		// A PageMaker message is treated as fatal only when nothing was rendered; output that
		// comes with a message is still sent.
		if (msg != null && writer.toString().length()==0) {
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		res.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = res.getWriter();
			
			String tplStr = writer.toString();
			String reqUri = client.getReqUri();
			if(reqUri!=null)
				tplStr = tplStr.replaceFirst("_action", reqUri);
			
			if(LoginFilter.USE_FILTER && (lib!=null && lib.trim().length()>0)) {
				// With the login filter in use, every "mrc.Login" in the page becomes lib.Login,
				// for example "lib1.Login".
				tplStr = StringUtils.replace(tplStr, "mrc.Login", lib+".Login");
			} 
			out.println(tplStr);
			
		} catch (IOException e) {
			log.error(e);
		}
	}
	
	/**
	 * Resolves lib against the normalized absolute base and requires the result to lie strictly
	 * below it. For base /app/classes: "lib1" gives /app/classes/lib1 (true), "../x" gives /app/x
	 * (false), and "" gives the base itself (false). An absolute lib resolves to itself, so it
	 * passes only if it lies under the base. A null base means the current directory, and an
	 * unparseable lib returns false.
	 */
	private static boolean isLibInsideBase(String base, String lib) {
		try {
			Path basePath = Paths.get(base == null ? "" : base).toAbsolutePath().normalize();
			Path libPath = basePath.resolve(lib).normalize();
			return libPath.startsWith(basePath) && !libPath.equals(basePath);
		} catch (InvalidPathException ex) {
			return false;
		}
	}
	
	/**
	 * Picks the redirect target: lib.app when app is given, otherwise the Visitor's request URL.
	 * Without the login filter, signonPassPage replaces it when there is no URL, or when the
	 * request came to mrc.Login with a urllib stored; forceSignonPassPage always replaces it. The
	 * target is saved in the session before any redirect.
	 */
	public void sendToRequestedPage(Visitor visitor, String app, String lib,
			HttpServletRequest req, HttpServletResponse res, boolean isSSOSelection) throws IOException {
		HttpSession ses = req.getSession();
		String url = visitor.getRequestUrl();
		if(app!=null && !app.equals("")){
			String directUrl = lib + "." + app;
			visitor.setRequestUrl(directUrl);
			url = directUrl;
		}
		
		String urllib = (String)ses.getAttribute("urllib");
		String uri = req.getRequestURI();
		log.info("redirect url="+ Util.scrubForLogging(url) +"---"+visitor.getLoginConfig().signonPassPage);
		// indexOf > 0 needs "mrc.Login" somewhere after the first character, which holds for any
		// URI starting with "/".
		if((url==null) || (uri!=null && uri.indexOf("mrc.Login")>0 && (urllib!=null && urllib.trim().length()>0))){
			if(!LoginFilter.USE_FILTER){
				url = visitor.getLoginConfig().signonPassPage;
			}
		}
		
		if(visitor.getLoginConfig().forceSignonPassPage){
			url = visitor.getLoginConfig().signonPassPage;
		}

		ses.setAttribute(lib + LoginFilter.MRCSIGN2_SIGNURL_KEY, url);		
		
		// Privileges are checked after the target is saved and before the response is redirected.
		Utils.checkUserPrivileges(visitor, req);

		Integer loginSelection = (Integer)  req.getSession().getAttribute("login-selection-type");
		
		// With two-factor authentication on, the user goes to its screen with the library as
		// mrclib instead of the saved target; selection sign-ons skip this step.
		if (visitor.getLoginConfig().twoFactorAuthentication && !isSSOSelection) {

			String urla = TwoFactorAuthentication.AUTH_SCREEN +  "?mrclib=" + lib;
			res.sendRedirect(urla);
		} else
			res.sendRedirect(url);		
	}
	
	/**
	 * Returns null on success, otherwise a message, with ChangePassword.CHANGE_PSWD_SCREEN as a
	 * special result. The datasource named in mrcSignon2.xml takes precedence over the Visitor's.
	 * A bearer token short-circuits to token validation; otherwise the validator from
	 * ValidatorStore checks the case-adjusted user and password.
	 */
	public String editForm(Visitor visitor, LoginPage page, HttpServletResponse res, HttpServletRequest req) {
		//Get the datasource that the login validation is running on. 
		String dataSource = visitor.getDatasourceType();
		String dsInLogin = visitor.getLoginConfig().datasource;
		if(dsInLogin!=null && dsInLogin.trim().length()>0) {
			dataSource = dsInLogin;
		}
		
		if (page.getBearerToken() != null) {
			String msg = WebServiceUtil.validateBearerToken(visitor, dataSource, page.getBearerToken(),
							req.getServletContext());
			return msg;
		}
		
		IValidation validator = ValidatorStore.validator(visitor.getLoginConfig(), dataSource, res, req);
		if(validator==null){
			return "Can not create login validator. datasourcetype=" + visitor.getDatasourceType();
		}
		
		// Case code "1" forces upper case, "2" forces lower case, and anything else leaves the
		// text unchanged; for example, idcase "1" turns "abc" into "ABC". The booleans tell the
		// validator whether upper case was forced.
		String idcase = visitor.getLoginConfig().input_idcase;
		String pscase = visitor.getLoginConfig().input_pwcase;
		
		boolean idcaseb = idcase.equals("1");
		boolean pscaseb = pscase.equals("1");
		
		String mrcuser = page.getMrcuser();
		String mrcpswd = page.getMrcpswd();
		
		if(idcase!=null){
			if(idcase.equals("1")){
				mrcuser = mrcuser.toUpperCase();
			}
			else if(idcase.equals("2")){
				mrcuser = mrcuser.toLowerCase();
			}
		}
		
		if(pscase!=null){
			if(pscase.equals("1")){
				mrcpswd = mrcpswd.toUpperCase();
			}
			else if(pscase.equals("2")){
				mrcpswd = mrcpswd.toLowerCase();
			}
		}
		
		String msg = validator.validateUser(mrcuser, mrcpswd, idcaseb, pscaseb);
		
		HttpSession ses = req.getSession();
		
		String checkPasswordExpiration = visitor.getLoginConfig().checkPasswordExpiration;
		
		// This block applies only when checkPasswordExpiration is "1". A message containing
		// "expired" leads to change password. Any other failure returns at once, so the additional
		// validation sources are not tried. A success can still be diverted by the
		// ChangePasswordAS400 check.
		if (Objects.equals(checkPasswordExpiration, "1")) {
			if (msg!= null && msg.contains("expired")) {
				req.getSession().setAttribute(LOGIN_MSG, msg);
				ses.setAttribute(LOGIN_USER_SAVE, mrcuser);
				return ChangePassword.CHANGE_PSWD_SCREEN;
			}
			else if(msg!=null) {
				return msg;
			}
			else {//check manually if password is about to expire
						
				ChangePasswordAbs changeAPI = null;
				
				String vltypep = visitor.getLoginConfig().group_validationType;
				if( Objects.equals("1", vltypep)){//AS400
					String ip = MrcSpringConfig.getIP(dataSource);
					changeAPI = new ChangePasswordAS400(ip);
					msg = changeAPI.checkExpiration(mrcuser, mrcpswd);
					// A "Days until" message leads to change password, with the user recorded on
					// the Visitor and under LOGIN_USER_SAVE. Any other non-null message falls
					// through and is treated below as a failed validation.
					if(msg!=null && msg.contains("Days until")) {
						req.getSession().setAttribute(LOGIN_MSG, msg);
						
						visitor.setLoginUser(mrcuser);
						ses.setAttribute(LOGIN_USER_SAVE, mrcuser);
						return ChangePassword.CHANGE_PSWD_SCREEN;
					}
				}
				
			}
		}
		
		if(msg==null){
			return null;
		}
		
		// validation failed: try the additional validation sources, if any
		LoginConfig loginConf = visitor.getLoginConfig();
		List<ValidationSource> validationSources = loginConf.validationSources;
		// When additional validation sources exist, LoginMore3's result replaces the first
		// validator's message entirely, so null there means success.
		if (validationSources !=null && validationSources.size()!=0) {
			LoginMore3 moreCheck = new LoginMore3();
			String msg2 = moreCheck.checkUser(visitor, res, req, mrcuser, mrcpswd, idcaseb, pscaseb);
			return msg2;
		}
		
		return msg;
	}
	
	/**
	 * Calls the configured database procedure, if any; loginoff only labels the log lines. When
	 * procNameFmt is 0, an unqualified name gets the library prefix, so "SIGNON" becomes
	 * "lib1.SIGNON". Every exception is logged and swallowed, so sign-on and sign-off continue
	 * whatever happens here.
	 */
	public void callProcedure(Visitor visitor, String proc, String loginoff, 
			HttpServletResponse res){
		if(proc==null || proc.trim().length()==0) {
			log.info(loginoff+"procedure is "+proc +". Skip calling it.");
			return;
		}
		int pos = proc.indexOf(".");
		if(pos<0 && visitor.getProcNameFmt()==0) { //do not have lib qualified program name
			proc = visitor.getLibrary() + "." + proc;
		}
		log.info("Call "+loginoff + " program " + proc + "...");
		
		// The default call passes two parameters, user id then session id.
		int[] types = {1, 1};
		
		String datasource = visitor.getDatasourceType();
		try{
			ProcedureAS400 pr = new ProcedureAS400(datasource, proc, types);
		
			Map<String, Object> inParams = new HashMap<String, Object>();

			LoginConfig config = visitor.getLoginConfig();
			// signParms, when present, defines the parameter list: each entry is trimmed,
			// lower-cased and matched by prefix. For example, ["User", "Session"] sends the user
			// at position 1 and the session id at position 2. An entry that matches nothing leaves
			// its position unset.
			if(config!=null && config.signParms!=null && config.signParms.size()>0){
				types = new int[config.signParms.size()];
				for(int i=0;i<types.length;i++){
					types[i] = 1;
				}
				pr = new ProcedureAS400(datasource, proc, types);
				
				String passedParms="";
				for(int i=0;i<config.signParms.size();i++){
					String parm = config.signParms.get(i);
					parm=parm.trim().toLowerCase();
					int index = i+1;
					if(parm.startsWith("user")){
						pr.setSqlParm(inParams, index, 1, visitor.getLoginUser());
						passedParms+=visitor.getLoginUser()+",";
					}
					else if(parm.startsWith("session")){
						pr.setSqlParm(inParams, index, 1, visitor.getSessionID());
						passedParms+=visitor.getSessionID()+",";
					}
					else if(parm.startsWith("remoteip")){
						pr.setSqlParm(inParams, index, 1, visitor.getRemoteIp());
						passedParms+=visitor.getRemoteIp()+",";
					}
					else if(parm.startsWith("remoteport")){
						pr.setSqlParm(inParams, index, 1, visitor.getRemotePort());
						passedParms+=visitor.getRemotePort()+",";
					}
					else if(parm.startsWith("remotehost")){
						pr.setSqlParm(inParams, index, 1, visitor.getRemoteHost());
						passedParms+=visitor.getRemoteHost()+",";
					}
					else if(parm.startsWith("remoteurl")){
						pr.setSqlParm(inParams, index, 1, visitor.getRequestUrl());
						passedParms+=visitor.getRequestUrl()+",";
					}
					else if(parm.startsWith("logindate")){
						pr.setSqlParm(inParams, index, 1, visitor.getLoginDate());
						passedParms+=visitor.getLoginDate()+",";
					}
					else if(parm.startsWith("logintime")){
						pr.setSqlParm(inParams, index, 1, visitor.getLoginTime());
						passedParms+=visitor.getLoginTime();
					}
				}
				
				log.info("passed parms to SIGNON: "+ passedParms);
			}
			else{
				pr.setSqlParm(inParams, 1, 1, visitor.getLoginUser());
				pr.setSqlParm(inParams, 2, 1, visitor.getSessionID());
			}
			
			Map<String, Object> outParams = pr.execute(inParams);
			// Output P2 becomes the value of the cookie named signon_token_name, with path "/" and
			// with cookie_domain when that is set; a null P2 gives an empty value.
			if(outParams.size()>0){
				String retrn = (String)outParams.get("P2");
				retrn = retrn==null?"":retrn.trim();
				
				String signtk = config.signon_token_name;
				if(signtk!=null && signtk.trim().length()>0){
					Cookie ck  = new Cookie(signtk, retrn );
					ck.setPath("/");
					
					String cookieDomain = AppRuntimeProperties.getProperty("cookie_domain");
					if (cookieDomain != null  && cookieDomain.trim().length() > 0) {
						ck.setDomain(cookieDomain);
					}
					res.addCookie(ck);
				}
			}
		}
		catch(Exception ex){
			log.info( "Calling "+loginoff + " program " + proc + " failed.");
			log.info(ex.getMessage());
			log.error(ex);
		}
	}
	
	/**
	 * A new session means nobody is signed on, so the user is redirected to lib.Login beside the
	 * current URI; for example, /ctx/x/mrc.Login becomes /ctx/x/lib1.Login. Otherwise the Visitor
	 * is found through lib, taken from the parameter first and then the session, and a missing
	 * config is reloaded before it is used.
	 */
	public void signoff(HttpServletRequest req, HttpServletResponse res){
		String lib = Util.getRequestParam(req, "lib", null);
		
		HttpSession ses = req.getSession();
		if(ses.isNew()){
			log.info("session is new. Skip signoff and show login page.");
			String requestUri= req.getRequestURI();
			int pos = requestUri.lastIndexOf('/');
			String loginUrl = requestUri.substring(0, pos)+"/"+lib+".Login";
			
			try {
				res.sendRedirect(loginUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ;
		}
		
		if(lib==null){
			lib = (String) ses.getAttribute("ses-key-library");		
		}
		
		Visitor visitor = (Visitor) ses.getAttribute(lib + "ses-key-visitor");
		
		if(visitor==null){
			log.info("visitor is null, lib= "+lib+", Skip signoff.");
			return;
		}
		
		LoginConfig loginConfig = visitor.getLoginConfig();
		if(loginConfig==null){
			String loginXml = visitor.getContextRealPath()+sep+lib+sep+"mrcSignon2.xml";
			loginConfig = LoginConfig.instance(loginXml);
			visitor.setLoginConfig(loginConfig);
		}
		
		String proc = visitor.getLoginConfig().callrpg_beforesignoff;
		callProcedure(visitor, proc, "signoff", res);
		
		log.info(visitor.getLoginUser() + " is logging out, invalidate session.");
		
		// The session is invalidated only after the procedure call, which still reads the
		// Visitor's user and session id.
		ses.invalidate();
		
		// Get the user to log on again when it goes away
		String twoFactorCookieVal = MrcCookieUtil.mrcCookieValue(req);
		
		// The two-factor cookie is removed only when its value is EXPIRE_ON_LOGOUT_COOKIE; any
		// other value keeps it.
		if (twoFactorCookieVal != null && 
				twoFactorCookieVal.equals(MrcCookieUtil.EXPIRE_ON_LOGOUT_COOKIE))
			MrcCookieUtil.remove2FACookie(req, res);
		
		//Validation type 7 uses LTPA token cookies; delete them
		if(loginConfig !=null){
			String vliType = loginConfig.group_validationType;
			if(vliType!=null){
				if(vliType.equals("7")){
					String cookieName = "LtpaToken";
					String cookieDomain = loginConfig.ltpaTokenCookieDomain;
					Util.deleteCookie(req, res, cookieName,cookieDomain);
					Util.deleteCookie(req, res, cookieName+"2",cookieDomain);
				}
			}
		}
		
		String signoffUrl = visitor.getLoginConfig().signoffPage;
		log.info("Redirect to page: "+ signoffUrl);
		// With no signoffPage configured, nothing is written, so the response is left empty.
		if(signoffUrl!=null && signoffUrl.trim().length()>0){
			try {
				res.sendRedirect(res.encodeRedirectURL(signoffUrl));
			}
			catch (Exception e) {
				log.error(e);
			}
		}
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// POST and GET share one path, so credentials work the same whichever method sends them.
		doGet(req, res);
	}
}

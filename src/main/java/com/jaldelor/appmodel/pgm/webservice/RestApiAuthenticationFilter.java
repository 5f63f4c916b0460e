/*
 * Decides whether a REST call may reach its resource, and aborts it with 401 otherwise. filter
 * lets OpenAPI/swagger paths and endpoints marked NoAuthentication pass, takes the first path
 * segment as the library, and enforces login only when that library's mrcSignon2.xml exists.
 * isAuthenticated tries, in order, a login user already on the visitor, an Authorization header
 * (Bearer or Basic), then mrcuser/mrcpswd request parameters. Header and parameter successes
 * record the user on the visitor from WebServiceUtil.getVisitor. Login configuration is cached per
 * library in the HttpSession, and every helper reads the same injected servlet request.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.analytic.req.AuthCheck;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.annotation.Priority;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ResourceInfo;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.io.File;
import java.io.IOException;

import mrc.Login;
import mrc.LoginPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Priority 1000 is the value of Priorities.AUTHENTICATION, so this filter runs before filters with
 * higher priority values such as authorization (2000).
 */
@Provider
@Priority(1000)
public class RestApiAuthenticationFilter implements ContainerRequestFilter {
    private static final Logger log = LogManager.getLogger(RestApiAuthenticationFilter.class);
	/**
	 * Prefix matching is case-sensitive and includes the trailing space, so "bearer abc" or
	 * "Bearer" alone matches neither scheme and falls through to the parameter check.
	 */
	private static final String BEARER_PREFIX = "Bearer ";
	private static final String BASIC_PREFIX = "Basic ";


    /**
     * Helpers read headers and parameters through these injected request objects rather than
     * through the ContainerRequestContext passed to filter.
     */
    @Context private HttpServletRequest servletRequest;
    @Context private HttpServletResponse servletResponse;
    @Context private ResourceInfo resourceInfo;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // Extract path information
        String path = requestContext.getUriInfo().getPath();
        // Setup runs before any early return, so skipped paths such as swagger are set up too.
        WebServiceUtil.setup(servletRequest);        
        // String.matches must match the whole path, so "api/v2/openapi.json" and
        // "api/v2/a/b/openapi.json" pass, but "api/v2/a/openapi.json" does not.
        if (path.matches("api/v2/([^/]+/[^/]+/)?openapi\\.json") || path.startsWith("swagger")) return;
        
        // Use @Context injected ResourceInfo to check for annotations
        if (resourceInfo != null) {
            // The method annotation is checked before the class annotation, and either one alone
            // is enough to skip authentication.
            if (resourceInfo.getResourceMethod() != null && resourceInfo.getResourceMethod().isAnnotationPresent(NoAuthentication.class)) {
                log.debug("Skipping authentication - method has @NoAuthentication");
                return;
            }
            if (resourceInfo.getResourceClass() != null && resourceInfo.getResourceClass().isAnnotationPresent(NoAuthentication.class)) {
                log.debug("Skipping authentication - class has @NoAuthentication");
                return;
            }
        }
        // Extract library from path
            String lib = extractLibraryFromPath(path);
               
            // A path made only of slashes splits to an empty array and gives null, while an empty
            // path gives ""; in both cases the request continues without authentication.
            if (lib == null || lib.isEmpty()) {
                log.warn("Unable to determine library from path: " + path);
                return;
            }
                       
            // Check if security is enabled for this library
            if (!isSecurityEnabled(lib)) {
                log.debug("Security not enabled for library: " + lib);
                return;
            }
                        
            // Perform authentication
            if (!isAuthenticated(requestContext, lib)) {
                // abortWith stops the request before the resource method runs and returns 401,
                // offering both Basic and Bearer challenges with a JSON body.
                requestContext.abortWith(
                    Response.status(Response.Status.UNAUTHORIZED)
                        .header("WWW-Authenticate", "Basic realm=\"M-Power API\", Bearer realm=\"M-Power API\"")
                        .entity("{\"error\":\"Authentication required\",\"message\":\"Please provide valid credentials\"}")
                        .build()
                );
            }
        } 
    
  /**
   * Extracts the library name from the request path (its first segment)
   */
    private String extractLibraryFromPath(String path) {
        // The path is expected without a leading slash, so "mylib/orders/5" gives "mylib"; a
        // leading slash would make the first segment "".
        String[] parts = path.split("/");
        if (parts.length >= 1) {
            return parts[0];
        }
        return null;
    }
    
    /**
     * Checks if security is enabled for a library by checking if mrcSignon2.xml exists
     */
    private boolean isSecurityEnabled(String lib) {
        try {
            Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);
            
            // Check if mrcSignon2.xml exists
            String sep = File.separator;
            // Builds <context root>/WEB-INF/classes/<lib>/mrcSignon2.xml, the same path
            // loadLoginConfig reads, so the existence check and the loaded config refer to one
            // file.
            String loginXmlPath = visitor.getContextRealPath() + sep + 
                "WEB-INF" + sep + "classes" + sep + lib + sep + "mrcSignon2.xml";
            
            File loginXmlFile = new File(loginXmlPath);
            boolean exists = loginXmlFile.exists();
            
            log.debug("Checking for login config at: " + loginXmlPath + " - exists: " + exists);
            return exists;
        } catch (Exception e) {
            // If the check itself throws, the library is treated as secured, so the request must
            // still authenticate.
            log.error("Error checking security configuration", e);
            // Default to requiring authentication if we can't determine
            return true;
        }
    }

    
    /**
     * Performs authentication using various methods
     */
    private boolean isAuthenticated(ContainerRequestContext requestContext, String lib) {
        // First check if user is already authenticated in session
        Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);
        // A visitor that already carries a non-empty login user is accepted without looking at
        // headers or parameters.
        if (visitor != null && visitor.getLoginUser() != null && !visitor.getLoginUser().isEmpty()) {
            log.debug("User already authenticated in session: " + visitor.getLoginUser());
            return true;
        }              
        // Check for bearer token or basic credentials in Authorization header
        String authHeader = requestContext.getHeaderString("Authorization");
        if (authHeader != null && !authHeader.isEmpty()) {
            if (authHeader.startsWith(BEARER_PREFIX)) {
                // Once a Bearer or Basic header is recognised, its result is final; the
                // mrcuser/mrcpswd parameters are not tried as a fallback.
                return authenticateBearer(authHeader, lib);
            } else if (authHeader.startsWith(BASIC_PREFIX)) {
                return authenticateBasic(lib);
            }
        }
        
        // Check for credentials in request parameters
        String username = Util.getRequestParam(servletRequest,"mrcuser", null);
        String password = Util.getRequestParam(servletRequest,"mrcpswd", null);
        
        // Both parameters must be present, though empty strings are still passed on to the login
        // check.
        if (username != null && password != null) {
            return authenticateCredentials(username, password, lib);
        }        
        return false;
    }
    
    /**
     * Authenticate using bearer token
     */
    private boolean authenticateBearer(String authHeader, String lib) {
        try {
            // Removes the "Bearer " prefix and surrounding whitespace, so "Bearer  abc " yields
            // "abc".
            String token = authHeader.substring(BEARER_PREFIX.length()).trim();
            
            if (token.isEmpty()) {
                return false;
            }
            
            // Load login configuration
            LoginConfig loginConfig = loadLoginConfig(lib);
            if (loginConfig == null) {
                log.error("Unable to load login configuration for library: " + lib);
                return false;
            }
            
            // Get or create visitor
            Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);
            if (visitor == null) {
                // With no visitor for the library, a fresh one is built and given the servlet
                // context root as its real path so the validator has a base directory.
                visitor = new Visitor(servletRequest);
                visitor.setContextRealPath(servletRequest.getServletContext().getRealPath("/"));
            }
            visitor.setLoginConfig(loginConfig);
            
            // The config's datasource takes precedence; the visitor's own datasource type is used
            // only when the config leaves it null or empty.
            String dstype = loginConfig.datasource;
            if (dstype == null || dstype.isEmpty()) {
                dstype = visitor.getDatasourceType();
            }
            String validationResult = WebServiceUtil.validateBearerToken(
                    visitor, dstype , token, servletRequest.getServletContext());
            
            // null means the token is valid; the validator has then set the visitor's user
            String user = validationResult == null ? visitor.getLoginUser() : null;
            // Only a non-empty user counts as success; a valid token that leaves no user on the
            // visitor is rejected.
            if (user != null && !user.isEmpty()) {
                createAuthenticatedSession(user, lib);
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            log.error("Error authenticating bearer token", e);
            return false;
        }
    }
    
    /**
     * Authenticate using basic auth credentials from header
     */
    private boolean authenticateBasic(String lib) {
        try {
            // Extract credentials from Authorization header
            String[] credentials = WebServiceUtil.checkBasicAuth(servletRequest);
            // The result must hold exactly two entries, the user name and the password, before
            // credentials are checked.
            if (credentials == null || credentials.length != 2) {
                return false;
            }
            
            return authenticateCredentials(credentials[0], credentials[1], lib);
            
        } catch (Exception e) {
            log.error("Error authenticating basic auth", e);
            return false;
        }
    }
    
    /**
     * Authenticate using username and password
     */
    private boolean authenticateCredentials(String username, String password, String lib) {
        try {
            Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);
            LoginConfig loginConfig = loadLoginConfig(lib);
            
            if (loginConfig == null) {
                log.error("Unable to load login configuration for library: " + lib);
                return false;
            }
            visitor.setLoginConfig(loginConfig);
            // Login config and datasource type are set on the visitor before Login.editForm runs,
            // which receives this visitor.
            visitor.setDatasourceType(AuthCheck.getDatasource(lib, servletRequest, servletRequest.getServletContext()));
            
            // Use the Login class to authenticate
            LoginPage pg = new LoginPage();
            pg.setMrcuser(username);
            pg.setMrcpswd(password);
            
            Login login = new Login();
            // editForm reports success as a null or empty string; any other value is a failure
            // message, logged at debug level.
            String result = login.editForm(visitor, pg, servletResponse, servletRequest);
                        
            if (result == null || result.isEmpty()) {
                // Authentication successful
                visitor.setLoginUser(username);
                return true;
            } else {
                log.debug("Authentication failed for user: " + username + " - " + result);
                return false;
            }
            
        } catch (Exception e) {
            log.error("Error authenticating credentials", e);
            return false;
        }
    }

    
    /**
     * Creates an authenticated session
     */
    private void createAuthenticatedSession(String username, String lib) {
        try {
            // The visitor is looked up again by library rather than passed in, so the user is set
            // on whatever getVisitor returns for this request.
            Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);

            // Mark as logged in using Visitor.setLoginUser
            visitor.setLoginUser(username);
            
            log.debug("Created authenticated session for user: " + username);
            
        } catch (Exception e) {
            log.error("Error creating authenticated session", e);
        }
    }
    
    /**
     * Loads the login configuration for a library
     */
    private LoginConfig loadLoginConfig(String lib) {
        try {
            // getSession() without arguments creates a session when none exists, so even an
            // anonymous first request gets one to hold the cache.
            HttpSession session = servletRequest.getSession();
            
            // One cache entry per library, for example "loginConfig_mylib", so libraries in the
            // same session keep separate configs.
            String cacheKey = "loginConfig_" + lib;
            LoginConfig cached = (LoginConfig) session.getAttribute(cacheKey);
            // A cached config is reused for the rest of the session, so edits to the XML file are
            // not picked up by sessions that already cached it.
            if (cached != null) {
                return cached;
            }
            
            Visitor visitor = WebServiceUtil.getVisitor(servletRequest, lib);
            String sep = File.separator;
            String loginXmlPath = visitor.getContextRealPath() + sep + 
                "WEB-INF" + sep + "classes" + sep + lib + sep + "mrcSignon2.xml";
            
            LoginConfig config = LoginConfig.instance(loginXmlPath);
            // Only a config returned without an exception is cached; on an exception nothing is
            // stored and null is returned, which callers treat as authentication failure.
            session.setAttribute(cacheKey, config);
            
            return config;
            
        } catch (Exception e) {
            log.error("Error loading login configuration for library: " + lib, e);
            return null;
        }
    }
}

/*
 * Runs before JAX-RS resource methods and decides whether a request may go on. Requests whose
 * matched URI is the login path, or ends with the chatbot or chart-creator path, pass without any
 * checks. Every other request must have an Application stored in the servlet session, or it is
 * stopped with a 401 JSON error. Signed-in requests then have their path and request parameters
 * scanned for listed substrings, and a hit stops them with a 400 JSON error. The injected servlet
 * request supplies the session and parameters, while the JAX-RS context supplies the matched URIs.
 */
package JallaTix;

import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Provider
public class AuthorizationFilter implements ContainerRequestFilter {
    private static final String LOGIN_URL = "GARTANIA/login";
    private static final String CHART_URL = "/aiChartCreator";
    private static final String CHATBOT_URL = "chatbot";
    private  Logger log = LogManager.getLogger(AuthorizationFilter.class);

    @Context   HttpServletRequest request;
    @Context   ServletContext context;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // One exempt match among all matched URIs is enough to skip every check, for example a
        // match of "GARTANIA/login/reset" starts with LOGIN_URL.
        List<String> matches = requestContext.getUriInfo().getMatchedURIs();
        for (String match : matches) {
            if (match.startsWith(LOGIN_URL) || match.endsWith("/" + CHATBOT_URL) || match.endsWith(CHART_URL)) {
                // These endpoints are reachable without a signed-in session
                return;
            }
        }

        // Passing true creates a session when none exists, and a new session holds no application
        // attribute, so such a request ends in the 401 branch.
        HttpSession session = request.getSession(true);
        Application application = (Application)session.getAttribute("SES_KEY_APPLICATION");
        if (application == null) {
            ResponseJson resp = new ResponseJson("error","You are no longer signed in. Please sign in to m-Power",new ArrayList<>());
            // abortWith stops the chain, so the resource method never runs; the return keeps the
            // input checks from running on a request that is already refused.
            requestContext.abortWith(
                    Response.status(Response.Status.UNAUTHORIZED)
                    .entity(resp)
                    .type("application/json")
                    .build());
            return;
        }
        
        // Input checks run only for signed-in requests, so an exempt or unauthenticated request
        // never gets a 400.
        boolean isValid = validateInputs(requestContext);
        if(!isValid) {
          ResponseJson resp = new ResponseJson("error","The request is not valid due to invalid input.",new ArrayList<>());
           requestContext.abortWith(
                   Response.status(Response.Status.BAD_REQUEST)
                   .entity(resp)
                   .type("application/json")
                   .build());
           return;
        }
    }
    
    /**
     * Returns false at the first value containing any listed substring and true when nothing
     * matches, including when there are no parameters.
     */
    public boolean validateInputs(ContainerRequestContext requestContext) {
        String[] badWords = {"../", "./", "<script", "</script>", "alert("};
        String[] badChars = {};
        List<String> badWordList = Arrays.asList(badWords);
        List<String> badCharList = Arrays.asList(badChars);
        MultivaluedMap<String, String> pathParameters =   requestContext.getUriInfo().getPathParameters();
        Set<String> keys = pathParameters.keySet();
        for(String key: keys) {
            // Only the first value stored under each path parameter name is examined.
            String parm = pathParameters.get(key).get(0);
            for(String search: badWordList) {
                if(parm.contains(search)) {
                    return false;
                }
                
            }
            for(String search: badCharList) {
                if(parm.contains(search)) {
                    return false;
                }
            }
        }
        
        // Validate the request parameters the same way
        Enumeration<String> parmNames     =   request.getParameterNames();
        while( parmNames.hasMoreElements()) {
            String paramName =parmNames.nextElement();              
            String[] paramValues = request.getParameterValues(paramName);
            for (int i = 0; i < paramValues.length; i++) {
                String paramValue  = paramValues[i];
            
                for(String search: badWordList) {
                    if(paramValue.contains(search)) {
                        return false;
                    }                
                }
                for(String search: badCharList) {
                    if(paramValue.contains(search)) {
                        return false;
                    }
                }
            }  
        }
        
        
        return true;
    }
    
    /**
     * Reloads the runtime properties from the root on every call, and returns true only for the
     * exact text "true", so "TRUE" or a missing property gives false.
     */
    public boolean checkMRCTestMode() {
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        AppRuntimeProperties.setup(mpowerRoot);
        String isDxDevMode = AppRuntimeProperties.getProperty("dx_development");
        
        if (isDxDevMode != null && isDxDevMode.equals("true")) {
            return true;
        }
        return false;
        
    }

    private Application checkVisitor(HttpSession session) {
        return (Application)session.getAttribute("SES_KEY_APPLICATION");
   }

}

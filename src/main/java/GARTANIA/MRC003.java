/*
 * Handles option 89 by switching security on or off in the signon configuration of the session's
 * dictionary, then redirecting. The dictionary folder is built under mrcjava/WEB-INF/classes, or
 * comes from CloudUtil when running in the cloud. The "enable" parameter and the session's
 * licensed database type go to Signon2XmlData.toggleSecurityStatus. Any other option sends no
 * response.
 */
package GARTANIA;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import mrc.common.MrcUtilComm;

/* option values -
 * 89 - Toggle Security 
 */

public class MRC003 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
      
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
		HttpSession session = req.getSession(true);	    
	    String option = req.getParameter("option");	 	    
	    if (option.equals("89")){
	    	
	    	ServletContext context = getServletContext();			
	    	String mpowerRoot = MrcUtilComm.mpowerRoot(context);
	    	
	    	String lib = (String)session.getAttribute("keymrcdct"); 
			// The path ends in the dictionary folder named by the session's keymrcdct attribute;
			// in the cloud branch it is replaced entirely.
			String path = mpowerRoot + 
						  "mrcjava"     + sep + 
						  "WEB-INF"     + sep +
						  "classes"     + sep +
						  lib; 
			if (CloudUtil.isCloud()) {
				path = CloudUtil.appClassLocation(mpowerRoot, lib )+sep+lib;
								
			}
			String enable = getRequestParam(req, "enable", null);
			
			MrcPainterPage page = new MrcPainterPage();			
			Signon2XmlData sx = new Signon2XmlData(path,page);			
			// The session must hold an Integer under this key, because the cast and its unboxing
			// into int depend on it.
			int dbtype = (Integer)session.getAttribute("db-type-of-session_licensed");		
			sx.toggleSecurityStatus(enable, dbtype);
			
			String defaultURL      = "GARTANIA.MRC002?option=85";
			String customRedirectURL = getRequestParam(req, "redirect", "");		
			String requestedURL = customRedirectURL.trim();
			String url = requestedURL.length() == 0 || !isLocalUrl(requestedURL) ? defaultURL : requestedURL;			
			res.sendRedirect(res.encodeRedirectURL(url));			
			return; 
			
	    }	    
    }

    /**
     * Rejects "//host/x" style and any backslash before parsing, then accepts only a URI with no
     * scheme and no authority. For example, "/app/page" passes, while an unparseable string
     * returns false.
     */
    private static boolean isLocalUrl(String url) {
    	if (url.startsWith("//") || url.indexOf('\\') >= 0) return false;
    	try {
    		URI uri = new URI(url);
    		return !uri.isAbsolute() && uri.getRawAuthority() == null;
    	} catch (URISyntaxException e) {
    		return false;
    	}
    }
}

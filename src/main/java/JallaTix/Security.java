/*
 * Reports and flips two security switches for a library over GET requests. Application security is
 * held as the session attribute app_sec, and dictionary security as the status in the library's
 * sign-on XML data. status and toggleAppSecurity call MRCMENUAppSec.setScreenValue before reading
 * app_sec from the session. Each toggle reads the current state, sets the opposite and returns the
 * new state as a boolean.
 */
package JallaTix;

import GARTANIA.oth.MRCMENUAppSec;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Path("/{mrclib}/security")
public class Security {

  @Context
  ServletContext context;
  
  @Context
  HttpServletRequest request;
  
  /**
   * Platform file separator used to build the library folder path under WEB-INF/classes.
   */
  public static String sep = File.separator;
  
  // Description : /{mrclib}/security/status
  // Return the status of dictionary security, application security and menu versions
  // return a json
  @GET
  @Path("/status")
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson status(@PathParam(value = "mrclib") String lib) {
    
    Boolean hasDDSec = false;
    Boolean hasAppSec = false;
    
    // APP Sec & Menu version -------------------------------------------------------
    HttpSession session = request.getSession();
    List<Object> data = new ArrayList<Object>();
    Map<String, Object> dataObj = new HashMap<String, Object>();
    ResponseJson resp;
    // The cast yields null when the session has no menu-version, and null is returned as the menu
    // version.
    Integer menuVersion = (Integer)session.getAttribute("menu-version");
    // Runs before app_sec and dd_sec are read, so the values below are those in the session after
    // this call.
    new MRCMENUAppSec().setScreenValue(context, request);
    String appSecurity = (String)session.getAttribute("app_sec");
    String ddSecurity = (String)session.getAttribute("dd_sec");
    
    // Only the exact value "y" counts as enabled; null or any other value reports false.
    hasAppSec = "y".equals(appSecurity);
    hasDDSec = "y".equals(ddSecurity);
    //--------------------------------------------------------------------------------
       
    dataObj.put("dd_security_enabled", hasDDSec);
    dataObj.put("app_security_enabled", hasAppSec);
    dataObj.put("menu_version", menuVersion);
    data.add(dataObj);
    resp = new ResponseJson("success", "", data);

    return resp; 
  }

  // Description : /security/toggle
  // enable or disabled the security status of the dictionary object based upon the current state
  // return a json
  @GET
  @Path("/toggle")
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson toggleDictionarySecurity(@QueryParam(value = "lib") String lib) {
    MrcPainterPage page = new MrcPainterPage();
    String mpowerRoot = MetaUtil.mpowerRoot(context);
    // Rejecting "..", "/" and "\" keeps the library name a single folder name under the classes
    // directory.
    if (lib != null && (lib.contains("..") || lib.contains("/") || lib.contains("\\"))) {
      return new ResponseJson("error", "Invalid library", new ArrayList<Object>());
    }
    // The library comes from the lib query parameter, not from the mrclib path segment.
    String path = mpowerRoot +  "mrcjava" + sep + "WEB-INF" + sep + "classes" +  sep + lib;
    String enable = "y";
    int securityStatus = 0;
    
    page.setLib(lib);
    
    try {
      // Reads the current dictionary security status; if it cannot be read, nothing is toggled and
      // an error is returned.
      Signon2XmlData signonData = new Signon2XmlData(path, page);
      securityStatus = signonData.getSecurityStatus();
      // Status 1 means enabled, so it is switched to "n"; any other status is switched to "y".
      enable = (securityStatus == 1) ? "n" : "y";
    } catch (Exception e) {
      ResponseJson resp = new ResponseJson("error", "Unable to fetch security enabled status" , new ArrayList<Object>());
      return resp;
    }
    
    // The toggle is written through a separate instance built from the same path and page.
    Signon2XmlData sx = new Signon2XmlData(path, page);
    sx.toggleSecurityStatus(enable, 1);
    
    List<Object> data = new ArrayList<Object>();
    Map<String, Boolean> dataObj = new HashMap<String, Boolean> ();
    // Reports the state just written, for example true after enabling.
    dataObj.put("dd_security_enabled", enable.equals("y"));
    data.add(dataObj);
    
    return new ResponseJson("success", "", data);
  }
  
  // Description : /{mrclib}/security/toggleAppSecurity
  // enable or disabled application security based upon the current state
  // return a json
  @GET
  @Path("/toggleAppSecurity")
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson toggleAppSecurity(@PathParam(value = "mrclib") String lib){
    
    Boolean hasAppSec = false;
    
    // APP Sec -----------------------------------------------------------------------
    HttpSession session = request.getSession();
    List<Object> data = new ArrayList<Object>();
    Map<String, Boolean> dataObj = new HashMap<String, Boolean>();
    ResponseJson resp;
    
    // The same instance both refreshes the session values and then writes the new application
    // security setting.
    MRCMENUAppSec appsec = new MRCMENUAppSec();
    appsec.setScreenValue(context, request);
    String appSecurity = (String)session.getAttribute("app_sec");
    
    hasAppSec = "y".equals(appSecurity);
    // The state is flipped from the session value: "y" becomes "n", and anything else becomes "y".
    String enable = hasAppSec ? "n" : "y";
    
    // Writes the new setting; the response reports the requested value and does not re-read the
    // session.
    appsec.appSec(context,request,enable);
    dataObj.put("app_security_enabled", enable.equals("y"));
    data.add(dataObj);
    resp = new ResponseJson("success", "", data);

    return resp;
  }
}

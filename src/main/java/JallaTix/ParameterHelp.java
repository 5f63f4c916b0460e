/*
 * Fetches help text for an application by calling a servlet on the same server and relaying its
 * JSON. getParameterHelp takes qtype and retrn from the posted map, and getUrl turns them into a
 * servlet URL under the chosen library. A body that parses to a ResponseJson is returned directly.
 * A parse failure or a null parse result gives an error response with an empty data list.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
@Path("/{mrclib}/parameterHelp")
public class ParameterHelp {
    
    private Logger log =  LogManager.getLogger(ParameterHelp.class);
    
    @Context
    ServletContext context;
    @Context
    HttpServletRequest request;
    
    public static String sep = File.separator;

    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getParameterHelp(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib, 
            @QueryParam("lib") String lib) {
        List<Object> dataObj = new ArrayList<Object>();
        Gson gson = new Gson();
        ResponseJson resp = null;
        String message = "";
        String errorMessage = "Unable to retrieve parameter help for this application";
        String status="success";
        
        // When present, the lib query parameter overrides the library taken from the path.
        if(lib != null) {
            mrclib = lib;
        }
    
        String url = getUrl(parms,mrclib);
        String contents = URLContent.httpContent(url);
        
        // A null or empty body skips parsing, so the response keeps status success, an empty
        // message and an empty data list.
        if(contents != null && !contents.isEmpty()){
            
            // the type token is built but the response is parsed by class
            @SuppressWarnings("unused")
            java.lang.reflect.Type type = new TypeToken<ResponseJson>() {}.getType();
            try{
                // A parsed response is passed back unchanged, so its status and data come from the
                // called servlet.
                ResponseJson response = gson.fromJson(contents, ResponseJson.class);
                if(response!=null) {
                    return response;
                }
                else {
                    message = errorMessage;
                    status = "error";
                }
            }
            catch (Exception e) {
                message = errorMessage;
                status = "error";
            }
        }
        resp = new ResponseJson(status, message, dataObj);
        
        return resp;
    }
    
    /**
     * Builds the program name from qtype followed by retrn zero-padded to five digits. For
     * example, qtype "R" and retrn "42" give R00042, so for library LIB the URL ends
     * /mrcjava/servlet/LIB.R00042s?help=2. retrn must parse as an integer, or
     * NumberFormatException propagates to the caller.
     */
    public String getUrl(Hashtable<String, String> parms, String lib){        
        String qtype = parms.get("qtype");
        String retrn = parms.get("retrn");
        String pgm = qtype + String.format("%05d",Integer.parseInt(retrn));
        String server = Utils.fallBackUrlString(request, null, false);
        String url = server + "/mrcjava/servlet/"+lib+"."+pgm+"s?help=2";
        
        return url;
    }
}

/*
 * Serves two JSON endpoints under a library path segment. The GET reports the installed software
 * version, read from version.html under the product root, together with the Java version, OS name,
 * servlet container info and embedded flag. The POST applies pending updates: it works out the
 * product directory from the web application's real path, opens a connection for the request's
 * data source, runs UpdateDcts.applyUpdate and closes that connection. It then installs the MRCX
 * application only when UpdateUtil flags it, and finally copies the Derby driver. Both endpoints
 * answer with a ResponseJson that holds a status, a message and a one-element data list.
 */
package JallaTix;

import GARTANIA.InstallApplication;
import GARTANIA.UpdateDcts;
import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.UpdateUtil;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.catalina.util.ServerInfo;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/version")
public class Version {
    /**
     * Injected per request by JAX-RS; applyUpdate needs all three, getVersion only the context.
     */
    @Context ServletContext context;
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    public static String sep = File.separator;
    private Logger log = LogManager.getLogger(Version.class);
    
    @GET
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getVersion(@PathParam("mrclib") String lib) {
        
        List<Object> data = new ArrayList<Object>();
        Map<String, Object> dataObj = new HashMap<String, Object>();
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        String versionFilePath = mpowerRoot + sep + "mrcwebgui" + sep + "screens" + sep + "version.html";
        String versionDate = "";
        // Any failure reading the file, a missing file included, returns status error with an
        // empty data list; FileUtils reads with the platform default charset, and the whole
        // content becomes the version value.
        try {
            File f = new File(versionFilePath);
            versionDate = FileUtils.readFileToString(f);
        } catch(Exception e) {
            return new ResponseJson("error", "Unable to read software version", data);
        }
        
        dataObj.put("version", versionDate);
        dataObj.put("javaVersion", System.getProperty("java.version"));
        dataObj.put("OS", System.getProperty("os.name"));
        dataObj.put("serverVersion", ServerInfo.getServerInfo());
        dataObj.put("embeddedMode", Embedded.isEmbedded());
        
        data.add(dataObj);
        return new ResponseJson("success", "", data);
    }
    
    @POST
    @Path("/applyUpdate")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson applyUpdate(@PathParam("mrclib") String lib) {
        
        List<Object> data = new ArrayList<Object>();
        Map<String, Object> dataObj = new HashMap<String, Object>();
        
        String rtn_msg = null;
        String ds = MetaUtil.dsFromAppContext(request);

        log.info("Applying updates start...");
        String dir = context.getRealPath("");
        // The real path is expected to end in the web app folder mrcwebgui; end drops that name
        // plus one separator, e.g. /opt/mp/mrcwebgui (17 chars) gives end 7 and dir /opt/mp. A
        // path containing n_ is kept whole.
        int end = dir.length() - "mrcwebgui".length() - 1;
        if (dir.indexOf("n_") < 0) dir = dir.substring(0, end);
        log.info("m-power dir is: " + dir);
        String qualifier = Application.getAPPLLIBFileQualifier(request);
        Connection conn = MrcConnection.getConnection(ds);
        HttpSession ses = request.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);

        UpdateUtil.setPropertyFile(ds);

        UpdateDcts updateServlet = new UpdateDcts();
        rtn_msg = updateServlet.applyUpdate(request, response, qualifier, conn, ds, dir, context);
        
        updateServlet.disconnect(conn, request);

        // Install the MRCX application when flagged as needed
        boolean install_mrcx = UpdateUtil.needUpdate("install_mrcx");
        // The flag is read after the connection has been closed; installApp gets no connection,
        // only the request, context, database type and the fixed schema, and the install is then
        // recorded for the data source.
        if (install_mrcx) {
            int dbType = updateServlet.getDbtype(request);
            String schema = "WELTEVAN";
            InstallApplication.installApp(request, response, context, dbType, schema);
            UpdateUtil.updateCustomerDate("install_mrcx", ds);
        }

        // Copy the Derby driver
        UpdateDcts.copyDerbyDriver(context);

        String msg = "";
        if (rtn_msg != null) msg = "Applying update completed with error: " + rtn_msg;

        log.info(msg);
        
        data.add(dataObj);
        // Success only when applyUpdate returned null; dataObj is never filled here, so data
        // always holds one empty map.
        String status = msg.equals("") ? "success" : "error";
        return new ResponseJson(status, msg, data);
    }
}

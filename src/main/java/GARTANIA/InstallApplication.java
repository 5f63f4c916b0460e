/*
 * Installs an application schema for the session's user library. installApp takes the data source
 * from the session's Visitor and asks the database-specific creator whether the schema exists. It
 * builds the tables through TableInstaller only when the schema is missing. In both cases it runs
 * the per-schema setup, which copies -dist property files and merges the schema's websnippet.xml
 * into the mrcjava app's web.xml. The connection is released in finally, and the browser is
 * redirected to schema.redirect when a redirect parameter is given.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.IMRCCRTDCT;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.tablebuilder.TableInstaller;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;

import javax.sql.DataSource;

import mrc.InsertWebXml;
import mrc.common.MrcUtilComm;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Installs the tables of the requested application schema and runs its
 * additional installation steps.
 */
public class InstallApplication extends GARTANIABaseServlet {

    private static final long serialVersionUID = -2306284501729694474L;
    private static Logger log = LogManager.getLogger(InstallApplication.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        int dbType = this.getDbtype(request);
        // The schema to install comes from the lib parameter, or is empty when the parameter is
        // missing.
        String schema = Util.getRequestParam(request, "lib", "");
        ServletContext context = this.getServletContext();
        installApp(request, response, context, dbType, schema);

    }

    public static void installApp(HttpServletRequest request, HttpServletResponse response, ServletContext context,
            int dbType, String schema) {
        log.info("Install app: " + schema);

        HttpSession session = request.getSession();
        // The session must already hold the Application, whose user library forms the Visitor's
        // session key.
        String lib = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();

        String datasource = "";
		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		// The Visitor for that library must already be in the session.
		datasource = visitor.getSessionDs();
		if (datasource == null || dbType == Constants.DBTYPE_NONE) {
			// A null session data source, or no database type, falls back to as400_remote1.
			datasource = "as400_remote1";
		}	
		String path = context.getRealPath("");

        String redirectApp = Util.getRequestParam(request, "redirect", "");
        String redirect = Utils.getLocalServerString(request, null);
        // For example, schema ABC and redirect XYZ give the local server string followed by
        // /webapp/mrc/servlet/ABC.XYZ.
        redirect += "/webapp/mrc/servlet/" + schema + "." + redirectApp;

        Connection conn = null;
        String msg = null;
        try {
            DataSource ds = SpringStore.getDataSource(datasource);
            conn = ds.getConnection();
            
            boolean b = checkIfAlreadyInstalled(conn, dbType, schema);
            if (b) {
                // An existing schema keeps its tables, but the setup steps still run, so the files
                // and web snippet are checked again on each call. The finally block still releases
                // the connection after this return.
                runAdditionalInstallationSteps(schema, context);
                if (!redirectApp.equals("")) {
                    response.sendRedirect(redirect);
                }
                return;
            }
            
            TableInstaller dbInstaller = new TableInstaller();

            // The returned message is only logged.
            msg = dbInstaller.buildApplicationTables(request, conn, path, datasource, schema);
            
            runAdditionalInstallationSteps(schema, context);
            
            log.info(msg);
        } catch (Exception e) {
            // Any failure is logged and the method goes on to the redirect, so the browser gets no
            // error page.
            log.error(e.getMessage(), e);
        } finally {
            SpringStore.releaseConn(datasource, conn);
        }
        if (!redirectApp.equals("")) {
            try {
                response.sendRedirect(redirect);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * The check is made by the creator that TableInstaller picks for the database type.
     */
    public static boolean checkIfAlreadyInstalled(Connection conn, int dbtype, String schema) {
        TableInstaller ti = new TableInstaller();
        IMRCCRTDCT crtdct = ti.getDCTCreator(dbtype);
        return crtdct.schemaExist(schema, conn);
    }

    /**
     * Reads the datasource type from the servlet config of the given library.
     */

    public static String getDatasourceId(String lib, ServletContext context) {

        String libPath = "";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String sep = File.separator;
        // For example, library ABC gives the mpower root followed by /mrcjava/WEB-INF/classes/ABC,
        // where mrc_servlet_config.xml is read.
        libPath = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

        CompositeConfiguration cc = new CompositeConfiguration();

        String dbConn = "";

        try {

            cc.addConfiguration(new XMLConfiguration(libPath + sep + "mrc_servlet_config.xml"));
            AppConfigRet appconf = new AppConfigRet();

            appconf.loadConfig(cc, appconf);

            dbConn = appconf.datasourceType;

        } catch (ConfigurationException e) {
            // When the file can't be loaded, the stack trace is printed and the empty string is
            // returned.
            e.printStackTrace();
        }

        return dbConn;
    }
    
    
    /**
     * Runs the schema specific installation steps and merges the schema's web snippet.
     * 
     * @param schema
     * @param context
     */

    public static void runAdditionalInstallationSteps(String schema, ServletContext context) {

        String sep = File.separator;
        // MRCXDOCS
        if (schema != null && schema.equals("MRCXDOCS")) {
        }
        // velnevik
        if (schema != null && schema.equals("VELNEVIK")) {
            String propertiesDist = "promote.properties-dist";
            String properties = "promote.properties";
            // promote.properties is created in WEB-INF/classes from its -dist copy only when it is
            // missing.
            String path = context.getRealPath("/WEB-INF" + sep + "classes");
            copyDistFile(propertiesDist, properties, path);
        }

        // RALVOLIO
        if (schema != null && schema.equals("RALVOLIO")) {

            // copy messaging.properties-dist => messaging.properties
            String propertiesDist = "messaging.properties-dist";
            String properties = "messaging.properties";
            String path = context.getRealPath("/job_streams");
            // The real path of this web app is rewritten to the mrcjava app's folder, so the
            // properties land in that app's job_streams.
            path = path.replace("mrcwebgui", "mrcjava");
            copyDistFile(propertiesDist, properties, path);

            // copy message-queue.properties-dist => message-queue.properties
            propertiesDist = "message-queue.properties-dist";
            properties = "message-queue.properties";
            copyDistFile(propertiesDist, properties, path);
        }

        checkWebSnippet(schema, context);
    }

    /**
     * An existing target is never overwritten, so local edits survive a reinstall. A missing
     * source is only logged here, and the copy's IOException is printed.
     */
    public static void copyDistFile(String from, String to, String dir) {
        String sep = File.separator;
        File fFrom = new File(dir + sep + from);
        if (fFrom.exists()) {
            log.info(dir + sep + from + " file was found");
        } else {
            log.info(dir + sep + from + " file was not found");
        }
        File fTo = new File(dir + sep + to);
        try {
            if (!fTo.exists()) {
                FileUtils.copyFile(fFrom, fTo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkWebSnippet(String schema, ServletContext context) {
        String sep = File.separator;
        String base = context.getRealPath("/utilities");
        String loc = context.getRealPath("/utilities" + sep + schema);
        // The schema becomes part of a path, so a value such as ../x that resolves outside
        // /utilities stops the merge. The check runs only when both real paths are known.
        if (base != null && loc != null && !isWithinFolder(base, loc)) {
            log.error("Web snippet location is outside the utilities folder: " + schema);
            return;
        }
        String snippetLoc = loc + sep + "websnippet.xml";
        loc = context.getRealPath("/WEB-INF");
        // The snippet goes into the mrcjava app's web.xml, found the same way as the job_streams
        // folder.
        loc = loc.replace("mrcwebgui", "mrcjava");
        loc = loc + sep + "web.xml";
        InsertWebXml.appendXml(snippetLoc, loc);
    }

    private static boolean isWithinFolder(String base, String path) {
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements after normalizing. So /a/utilitiesX is not
        // inside /a/utilities, while /a/utilities/ABC is.
        return target.startsWith(basePath);
    }

    protected Visitor getVisitor(HttpServletRequest req, String lib) {

        HttpSession ses = req.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor";
        // One Visitor is kept per library, under lib plus ses-key-visitor, the same key installApp
        // reads. A new one is created and stored only when none exists.
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

        if (visitor != null) {
            return visitor;
        }

        visitor = new Visitor(req);

        visitor.setLibrary(lib);
        ses.setAttribute(sesKeyVisitor, visitor);
        return visitor;
    }

}

/*
 * Records application changes in two places: an MRCAUDIT row in the metadata database, and a
 * per-application JSON history file under the m-power location's mrcwebgui/mrcaudit/<lib>
 * directory. auditAppChange takes its connection, user and library from the caller, while
 * auditAppChangeXXX reads them from the HTTP session and opens its own metadata connection. After
 * the database update, most actions read the whole JSON array, append one AuditDetail and rewrite
 * the file, whereas DELETE removes the file. SQL and file errors are logged rather than thrown,
 * but an unknown action raises IllegalArgumentException to the caller.
 */
package mrc.common;

import GARTANIA.MRC001Base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mrc.dictionary.MRCAUDIT;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class Auditing {

    private static Logger log = LogManager.getLogger( Auditing.class );

    private static final String SEP = File.separator;

    private Auditing() {
        //Don't create an instance
    }

    /**
     *
     * @param conn      connection to metadata database
     * @param qtype     type of application I-E,R-E,M,G, etc
     * @param appNumber application number
     * @param action    CREATE, DELETE, HTML, JAVA, XML, COMPILE, WORKFLOW
     * @param extraDataToWrite any object can be added to audit data
     * @param userName  MRCUSER
     * @param userLib   For application files
     * @param appSchema Schema for audit file
     */
    public static void auditAppChange(Connection conn, String qtype, Integer appNumber,
                                      String action, Object extraDataToWrite, String userName, String userLib, String appSchema) {

    	// Stays null when the MRCAUDIT constructor throws, which is what the check after the try
    	// detects.
    	MRCAUDIT auditObj = null;
        // Milliseconds since the epoch, taken before any database work, become the entry's
        // timestamp.
        Long currentTimestamp = new Date().getTime();

        String app = null;
        try {
            auditObj = new MRCAUDIT(conn, appSchema, userLib, qtype, appNumber);

            // Actions are compared case-sensitively. Anything else throws
            // IllegalArgumentException, which the SQLException handler below does not catch.
            if (action.equals("CREATE")){
                auditObj.updateAppCreate(conn, appSchema, userName);
            } else if (action.equals("DELETE")){
                auditObj.updateAppDelete(conn, appSchema, userName);
            } else if (action.equals("HTML")){
                auditObj.updateLastHTMLChange(conn, appSchema, userName);
            } else if (action.equals("JAVA")){
                auditObj.updateLastJavaChange(conn, appSchema, userName);
            } else if (action.equals("XML")){
                auditObj.updateLastXMLChange(conn, appSchema, userName);
            } else if (action.equals("COMPILE")){
                auditObj.updateLastCompile(conn, appSchema, userName);
            } else if (action.equals("WORKFLOW")) {
                auditObj.updateLastOther(conn, appSchema, userName);
            } else {
                throw new IllegalArgumentException("Invalid action supplied to audit: " + action);
            }

            // The value from getApp() is the base name of the JSON file used below.
            app = auditObj.getApp();

        } catch (SQLException ex) {
            log.error("Failed to audit app change for " + qtype + appNumber, ex);
        }

        if (auditObj == null){
            log.error("Failed to get/set audit object in " + appSchema + " MRCAUDIT, please see previous errors");
            return;
        }

        // DELETE discards the whole history. The boolean returned by delete() is ignored, so a
        // missing file is not reported.
        if (action.equals("DELETE")){
            File auditFile = getFileForApp(app, userLib);
            log.info("Delete audit json: " + auditFile);
            auditFile.delete();
        }  else  {
            // gets and updates into json file
            List<AuditDetail> auditDetails;
            try {
                // A missing file is first created as "[]", so the first audit for an app starts
                // from an empty list.
                auditDetails = readAuditDetails(app, userLib);
            } catch (IOException ex) {
                log.error("Failed to get audit file for " + app, ex);
                return;
            }
            AuditDetail newAuditDetail = new AuditDetail(action,currentTimestamp, userName, extraDataToWrite);
            auditDetails.add(newAuditDetail);

            try {
                Gson gson = new Gson();
                // The full list is serialised and overwrites the file; Commons IO creates any
                // missing parent directories.
                FileUtils.writeStringToFile(getFileForApp(app,userLib), gson.toJson(auditDetails), "UTF-8");
            } catch (IOException ex) {
                log.error("Failed to write file back to " + app, ex);
                return;
            }
        }
    }

    /**
     * Returns an empty list instead of throwing when the file cannot be read, and creates the file
     * as "[]" if it did not exist.
     */
    public static List<AuditDetail>auditDetails(String app, String userLib)  {
        
        List<AuditDetail> details = new ArrayList<AuditDetail>();
        
        try {
            details = readAuditDetails(app, userLib);
        } catch (IOException ex) {
            log.error("Failed to get audit file for " + app, ex);
        }
        return details;       
    }

    private static List<AuditDetail> readAuditDetails(String app, String userLib) throws IOException {
        try (Reader fileReader = getOrCreateAuditFile(app,userLib)){
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds AuditDetail
            // elements rather than maps.
            return new Gson().fromJson(fileReader, new TypeToken<List<AuditDetail>>(){}.getType());
        }
    }
    
    /**
     * Follows the same flow as auditAppChange, with three differences in where values come from.
     * The user comes from the session attribute "MRCUSER", the library from the attribute named by
     * that user, and the schema from the request. It has no WORKFLOW branch, so that action throws
     * here, and it names the JSON file from getAppDescription().
     */
    public static void auditAppChangeXXX(HttpServletRequest request, String qtype, Integer appNumber,
                                      String action, Object extraDataToWrite) {
                                     
    	Gson gson = new Gson();                                      
    	
    	MRCAUDIT auditObj = null;
        // get user from session
        HttpSession session = request.getSession();
        Long currentTimestamp = new Date().getTime();
        String userName = (String)session.getAttribute("MRCUSER");
        String lib = (String)session.getAttribute(userName);
        String schema = GARTANIA.oth.Application.getAPPLLIBFileQualifier(request);

        String app = null;
        // Try-with-resources closes the connection before any file work starts.
        try (Connection conn = MRC001Base.getMetadataConnection(request)) {
            auditObj = new MRCAUDIT(conn, schema, lib, qtype, appNumber);

            if (action.equals("CREATE")){
                auditObj.updateAppCreate(conn, schema, userName);
            } else if (action.equals("DELETE")){
                auditObj.updateAppDelete(conn, schema, userName);
            } else if (action.equals("HTML")){
                auditObj.updateLastHTMLChange(conn, schema, userName);
            } else if (action.equals("JAVA")){
                auditObj.updateLastJavaChange(conn, schema, userName);
            } else if (action.equals("XML")){
                auditObj.updateLastXMLChange(conn, schema, userName);
            } else if (action.equals("COMPILE")){
                auditObj.updateLastCompile(conn, schema, userName);
            } else {
                throw new IllegalArgumentException("Invalid action supplied to audit: " + action);
            }

            app = auditObj.getAppDescription();

        } catch (SQLException ex) {
            log.error("Failed to audit app change for " + qtype + appNumber, ex);
        }

        if (auditObj == null){
            log.error("Failed to get/set audit object in " + schema + "MRCAUDIT, please see previous errors");
            return;
        }

        // gets and updates into json file
        List<AuditDetail> auditDetails = null;
        AuditDetail newAuditDetail;
        // The reader is closed when this block ends, before the file is rewritten below.
        try (Reader fileReader = getOrCreateAuditFile(app,lib)){
            auditDetails = gson.fromJson(fileReader, new TypeToken<List<AuditDetail>>(){}.getType());
            newAuditDetail = new AuditDetail(action,currentTimestamp, userName, extraDataToWrite);
        } catch (IOException ex) {
            log.error("Failed to get audit file for " + app, ex);
            return;
        }

        auditDetails.add(newAuditDetail);

        try {
            FileUtils.writeStringToFile(getFileForApp(app,lib), gson.toJson(auditDetails), "UTF-8");
        } catch (IOException ex) {
            log.error("Failed to write file back to " + app, ex);
        }

    }

    private static Reader getOrCreateAuditFile(String app, String lib) throws IOException {
        File auditFile = getFileForApp(app, lib);
        // isFile() is false both for a missing path and for a directory; in either case a write of
        // "[]" is attempted.
        if (!auditFile.isFile()){
            FileUtils.writeStringToFile(auditFile, "[]", "UTF-8");
        }
        return new FileReader(auditFile);
    }

    private static File getFileForApp(String app, String lib){     
        // Example: location "/opt/mp", lib "LIB1" and app "R42" give
        // "/opt/mp/mrcwebgui/mrcaudit/LIB1/R42.json" where the separator is "/".
        String auditDir = Embedded.getmPowerLoc() + SEP + "mrcwebgui" + SEP + "mrcaudit" + SEP + lib + SEP;
        String auditFile = auditDir + app + ".json";
        
        return new File(auditFile);
    }
}

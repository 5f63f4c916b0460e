/*
 * Serves an XML editor: it builds the model map for the editor page, reads XML files and
 * overwrites them, and answers each save with JSON. Every file access turns a name into a path
 * through getXMLPath. That method picks one of three root folders by file name and returns null
 * for any path that resolves outside the chosen root. getFileContents and saveFileToServer both
 * stop there when it does. Saving never creates a file; only an existing regular file is
 * overwritten.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.http.Util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

/**
 * A backend for xml file editing. Manages files found within the mrc conf location, the web application's
 * WEB-INF/classes folder (mrc-spring-context.xml) and the library folder within the application classes folder.
 */
public class XMLUtil extends mrcEditUtil{
    
    /**
     * log and MODE are static fields of mrcEditUtil, so this constructor sets them for every
     * subclass. processName and getDataForEditor read MODE, so "xml" must be set before either
     * runs.
     */
    public XMLUtil(){
        log = LogManager.getLogger(XMLUtil.class);
        MODE = "xml";
    }
    
    /**
     * Reads the file before checking the name. With an empty name, getXMLPath resolves to the
     * library folder itself, isFile fails and the contents are null. The first branch below then
     * gives the "No file selected" message rather than the not-found one.
     */
    public Map<String, Object> getDataForEditor(HttpServletRequest request){
        ServletContext context = getServletContext(request);
        Map<String, Object> dataMap = new HashMap();
        Map<String, Object> page = new HashMap();
        String lib = getLib(request);
        String actionMode = Util.getRequestParam(request, "action_mode", "");
        String fileName = Util.getRequestParam(request, "file", "");
        String app = getAppFromProps(lib, fileName);
        String loc = Util.getRequestParam(request, "loc", "");
        String err = "";
        // A null result covers every failure: a rejected or unresolvable path, something that is
        // not a regular file, or a read error.
        String fileContents = getFileContents(request, fileName);
        
        // Both error branches reset the contents to "", so cleanFile and the editor always get a
        // string, never null.
        if (fileName.trim().length() == 0) {
            err = "No file selected! Please close this editor and try again.";
            fileContents = "";
        } else if (fileContents == null){
            err = "File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
            fileContents = "";
        }
        
        dataMap.put("file", fileName);
        dataMap.put("fileContent", cleanFile(fileContents));
        page.put("message", err);
        dataMap.put("mode", MODE);
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        dataMap.put("fileDD", lib);
        dataMap.put("loc", loc);
        dataMap.put("app", app);
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", DEFAULT_THEME));
        
        return dataMap;
    }
    
    /**
     * Overrides the library-folder lookup of the base class. This version uses the three-root
     * resolution of getXMLPath, so it also reaches the spring context and conf files.
     */
    @Override
    protected String getFileContents(HttpServletRequest request, String fileName){
        String fileContents = null;
        String path = getXMLPath(request, fileName);
        if(path == null){
            return null;
        }
        File file = new File(path);

        // A missing path or a directory is reported the same way, as null, and the caller turns
        // that into its not-found message.
        if(file.isFile() == false){
            return null;
        }
        
        try {
            fileContents = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException ex) {
            log.error(ex.getMessage());
            return null;
        }
        
        return fileContents;
    }
    
    /**
     * Saves a file to the server and writes the result as JSON.
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    public void saveFileToServer(HttpServletRequest request, HttpServletResponse response){
        // Exactly one of "success" or "error" ends up in this map. The JSON written later always
        // carries one of them.
        Map<String, String> result = new HashMap();
        Gson gson = null;
        PrintWriter writer = null;
        String lib = Util.getRequestParam(request, "fileDD", null);
        // processName trims the name and appends ".xml" if missing, so "config" becomes
        // "config.xml" before path resolution.
        String fileName = processName(Util.getRequestParam(request, "file", null));
        String fileContent = normalizeEOL(Util.getRequestParam(request, "fileContent", ""));
        String xmlPath = getXMLPath(request, fileName);
        String action = "saved";
        // A rejected path gives a null File, which falls into the same not-found branch as a file
        // that does not exist.
        File xmlFile = xmlPath == null ? null : new File(xmlPath);

        // The regular-file check means a save only overwrites; a name with no existing file is
        // reported as an error and nothing is written.
        if(xmlFile == null || xmlFile.isFile() == false){
            result.put("error", fileName + " not found in " + lib);
            log.error("File " + xmlPath + " does not exist, cannot save!");
        } else {
            try {
                // The content was normalized to "\n" line endings above, so the saved file never
                // contains carriage returns.
                FileUtils.writeStringToFile(xmlFile, fileContent, "UTF-8");
                result.put("success", fileName + " was successfully " + action);
                result.put("file", fileName);
            } catch (Exception ex) {
                result.put("error", ex.getMessage());
                log.error(ex.getMessage(), ex);
            }
        }
        
        // The response is sent with status 200 even on failure; the client tells the outcome by
        // which key the JSON holds.
        try {
            gson = new Gson();
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            writer = response.getWriter();
            writer.print(gson.toJson(result));
        } catch (Exception ex) {
            log.error(ex.getMessage());
        } finally {
            // The writer is closed even when serialization or printing throws, which ends the
            // response.
            if(writer != null){
                writer.close();
            }
        }
    }
    
    /**
     * Chooses the root by file name. The spring context file goes under the web application's
     * WEB-INF/classes in the "loc" folder, which defaults to "mrcjava". Names starting
     * "mpower-config-" go in the conf location. Any other name goes in the library folder from the
     * request or the session. It returns null when no root exists or the path leaves that root.
     */
    public String getXMLPath(HttpServletRequest request, String xmlName){
        HttpSession sess = request.getSession();
        ServletContext context = getServletContext(request);
        // The session keeps the user name under "MRCUSER" and the user's library under that name.
        // The fallback below does the same two-step lookup as getLib.
        String currUser = (String) sess.getAttribute("MRCUSER");
        String lib = Util.getRequestParam(request, "fileDD", null);
        String loc = null;
        String path = null;
        String folder = null;
        
        if(lib == null){
            lib = (String) sess.getAttribute(currUser);
        }
        
        if(xmlName.equals("mrc-spring-context.xml")){
            loc = Util.getRequestParam(request, "loc", "mrcjava");
            folder = MrcUtilComm.mpowerRoot(context);
            path = folder + loc + SEP + "WEB-INF" + SEP + "classes" + SEP + xmlName;
        } else if(xmlName.startsWith("mpower-config-")){
            folder = MrcUtilComm.getMrc_conf_location();
            path = folder  + SEP + xmlName;
        }
        
        // Only names that matched neither special case reach this step. A null folder makes the
        // path "null" plus the name, but the null check below rejects it.
        if(path == null){
            folder = getFilePath(context, lib);
            path = folder + SEP + xmlName;
        }
        
        // Testing folder for null first avoids passing null to Paths.get inside isWithinFolder.
        if(folder == null || !isWithinFolder(folder, path)){
            return null;
        }
        
        return path;
    }
    
    private static boolean isWithinFolder(String folder, String path){
        try {
            // Both paths are made absolute and normalized, so ".." steps are resolved before
            // comparing. Path.startsWith compares whole name elements: "/a/b/../c/x.xml" is
            // outside "/a/b", and "/a/bc/x.xml" is also outside "/a/b".
            return Paths.get(path).toAbsolutePath().normalize()
                    .startsWith(Paths.get(folder).toAbsolutePath().normalize());
        } catch (InvalidPathException ex) {
            // A string the platform cannot parse as a path counts as outside, so the caller
            // returns null.
            return false;
        }
    }
    
    /**
     * Returns "" when the name does not contain "p.xml".
     */
    public String getAppFromProps(String lib, String propName){
        String app = "";
        /* Look for the application related to an application editor prop file,
           e.g. lib + ".XXXXs" for a file named "XXXXp.xml".
        */
        if(propName.indexOf("p.xml") > -1){
            // Every "p.xml" in the name is replaced by "s". With lib "LIB1" and "R00010p.xml" the
            // result is "LIB1.R00010s".
            app = lib + "." + propName.replace("p.xml", "s");
        }
        
        return app;
    }
}

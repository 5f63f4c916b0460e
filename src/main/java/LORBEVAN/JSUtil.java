/*
 * Builds the data the JavaScript editor page shows, and writes, creates or deletes .js files in a
 * dictionary's js folder. getDataForEditor branches on action_mode (list, add, copy, delete, or
 * else open a file) and fills a map for the frontend. The "added" and "deleted" values it returns
 * as new_action_mode are the modes saveFileToServer checks on the next request. getFilePath and
 * isDictionaryName turn a dictionary name into a folder under the mpower root, rejecting names
 * with path separators. saveFileToServer checks the name, the dictionary and whether the file
 * exists before touching disk, then always answers with a JSON object holding either a success or
 * an error entry.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.maintainer.MUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

/**
 * Processes JavaScript editor requests and converts the form submission into a
 * JSON object for the frontend.
 *
 */
public class JSUtil extends mrcEditUtil {

    /**
     * Template for the js folder; getFilePath swaps ${lib} for the dictionary, so lib APPLIB gives
     * mrcjava, mrcclasses, APPLIB, js joined by SEP and appended to the mpower root.
     */
    public static final String JS_LOC = "mrcjava" + SEP + "mrcclasses" + SEP + "${lib}" + SEP + "js";

    public JSUtil() {
        log = LogManager.getLogger(JSUtil.class);
        // MODE is echoed back as "mode" in every map getDataForEditor returns.
        MODE = "js";
    }

    /**
     * Process the HTTP request and construct a Map containing the file contents
     * to be sent back to the frontend.
     *
     * @param request the HTTP request
     *
     * @return the JSON object containing the file contents
     */
    public Map<String, Object> getDataForEditor(HttpServletRequest request) {
        ServletContext context = getServletContext(request);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> page = new HashMap<String, Object>();
        List<Map<String, String>> jsFiles = null;
        String lib = getLib(request);
        String oldLib = MUtil.getRequestParam(request, "fileDD", "");
        String actionMode = MUtil.getRequestParam(request, "action_mode", "");
        String fileName = MUtil.getRequestParam(request, "file", "");
        String err = "";
        // Read for every mode, though only the copy branch and the default branch use it; null
        // means the file could not be loaded.
        String fileContents = getFileContents(request, fileName);

        if (actionMode.equalsIgnoreCase("list")) {
            jsFiles = getListOfJSFiles(request);
            // An empty list is still stored under table_rows, so the frontend gets an empty array
            // along with the message.
            if (jsFiles.isEmpty()) {
                err = "No JavaScript files found!";
            }
            dataMap.put("table_rows", jsFiles);
            dataMap.put("currentFile", MUtil.getRequestParam(request, "currentFile", ""));
        } else if (actionMode.equalsIgnoreCase("add")) {
            // Add and copy both offer the user's dictionaries as targets and ask the next save to
            // run in "added" mode, which refuses to overwrite an existing file.
            List<String> dictionaries = getUserLibs(request);
            dataMap.put("dictionaries", dictionaries);
            dataMap.put("fileDD", lib);
            dataMap.put("new_action_mode", "added");
        } else if (actionMode.equalsIgnoreCase("copy")) {
            List<String> dictionaries = getUserLibs(request);
            dataMap.put("dictionaries", dictionaries);
            dataMap.put("fromFile", fileName);
            dataMap.put("fileContent", cleanFile(fileContents));
            dataMap.put("new_action_mode", "added");
        } else if (actionMode.equalsIgnoreCase("delete")) {
            dataMap.put("file", fileName);
            dataMap.put("fileDD", oldLib);
            dataMap.put("new_action_mode", "deleted");
        } else {
            if (fileContents == null) {
                // A blank file name with nothing loaded opens an empty editor with no error; only
                // a named file that fails to load sets a message.
                if (fileName.trim().length() > 0) {
                    err = "File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
                }
                fileContents = "";
            }
            dataMap.put("file", fileName);
            dataMap.put("fileContent", cleanFile(fileContents));
        }
        page.put("message", err);
        dataMap.put("mode", MODE);
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        // Set after the branches, so it replaces any fileDD a branch stored; every map carries the
        // getLib value.
        dataMap.put("fileDD", lib);
        // Theme comes from the dictionary's configuration, falling back to "vs-dark".
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
        return dataMap;
    }

    /**
     * Get a list of the JavaScript files in the supplied data dictionary as a
     * List of Map objects.
     *
     * @param request the HTTP request
     *
     * @return the List of JavaScript files
     */
    public List<Map<String, String>> getListOfJSFiles(HttpServletRequest request) {
        return getListOfJSFiles(request, getLib(request));
    }

    /**
     * Get a list of the JavaScript files in the supplied data dictionary
     *
     * @param request the HTTP request
     * @param lib the supplied data dictionary
     *
     * @return a List of JavaScript files as Map objects
     */
    public List<Map<String, String>> getListOfJSFiles(HttpServletRequest request, String lib) {
        List<Map<String, String>> jsFiles = new ArrayList<Map<String, String>>();
        ServletContext context = getServletContext(request);
        String ext = ".js";

        String path = getFilePath(context, lib);
        // getFilePath's folder is created here with mkdirs if missing, so a dictionary with no js
        // folder yet lists as empty.
        File jsDir = new File(path);
        if (!jsDir.isDirectory()) {
            jsDir.mkdirs();
        }
        for (File file : jsDir.listFiles()) {
            // Match ignores case, so App.JS is listed; only files directly in the folder are
            // scanned, not subfolders.
            if (file.getName().toLowerCase().endsWith(ext)) { // JavaScript file
                Map<String, String> jsFile = new HashMap<String, String>();
                jsFile.put("file", file.getName());
                Date mod = new Date(file.lastModified());
                // A new SimpleDateFormat is made per file because the class is not thread-safe;
                // the pattern gives a month abbreviation, day, year and a 12-hour time with AM or
                // PM.
                jsFile.put("modified", new SimpleDateFormat("MMM d, yyyy h:mm:ss a").format(mod));
                jsFile.put("fileSize", formatFileSize(file.length()));
                // Web path always uses forward slashes, whatever SEP is on the server.
                jsFile.put("path", "/mrcjava/mrcclasses/" + lib + "/js/" + file.getName());
                jsFiles.add(jsFile);
            }
        }
        return jsFiles;
    }

    /**
     * Get the data file path of the JavaScript files for the supplied data
     * dictionary.
     *
     * @param context the servlet context
     * @param lib the data dictionary
     *
     * @return the path to the javascript files
     */
    @Override
    protected String getFilePath(ServletContext context, String lib) {
        // Any null input or a name isDictionaryName rejects yields null instead of a path.
        if (lib == null || context == null || !isDictionaryName(lib)) {
            return null;
        }
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + JS_LOC.replace("${lib}", lib);
        File f = new File(path);
        if (!f.isDirectory()) {
            // mkdir creates only the last folder level; the path is returned whether or not it now
            // exists.
            f.mkdir();
        }
        return path;
    }

    /**
     * Accepts a name unless it holds a slash or backslash or, after trimming, is made only of
     * dots: "APPLIB" passes, "a/b" and ".." fail, while a blank name passes and is left to callers
     * to reject.
     */
    private static boolean isDictionaryName(String lib) {
        if (lib.indexOf('/') >= 0 || lib.indexOf('\\') >= 0) {
            return false;
        }
        String name = lib.trim();
        return name.length() == 0 || name.replace(".", "").trim().length() > 0;
    }
    
    /**
     * Save the JavaScript file to the server.  The response is formatted as JSON so that
     * it can be used by the UI scripts.
     * 
     * @param request HTTP request
     * @param response HTTP response
     */
    public void saveFileToServer(HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> result = new HashMap<String, String>();

        // Only "added" and "deleted" are treated specially; any other value writes the file,
        // creating it if it is missing.
        String actionMode = MUtil.getRequestParam(request, "action_mode", null);
        String lib = MUtil.getRequestParam(request, "fileDD", null);
        String fileName = processName(MUtil.getRequestParam(request, "file", null));
        String fileContent = normalizeEOL(MUtil.getRequestParam(request, "fileContent", ""));
        // The path is built before validation and is only used once all the checks below pass.
        String jsPath = getFilePath(getServletContext(request), lib) + SEP + fileName;
        String action = null;

        File jsFile = new File(jsPath);

        if (actionMode.equalsIgnoreCase("added")) {
            action = "created in " + lib;
        } else if (actionMode.equalsIgnoreCase("deleted")) {
            action = "deleted from " + lib;
        } else {
            action = "saved";
        }
        // Names shorter than four characters are refused, so "x.js" is the shortest accepted;
        // checks run in order name, dictionary, then existence, and only the first failure is
        // reported.
        if (fileName == null || fileName.trim().length() < 4) {
            result.put("error", "File name is required");
            log.error("No file name given, file is " + fileName + ", lib is " + lib);
        } else if (lib == null || lib.trim().length() == 0 || !isDictionaryName(lib)) {
            result.put("error", "Data Dictionary is required");
            log.error("No dictionary given, file is " + fileName + ", lib is " + lib);
        } else if (actionMode.equalsIgnoreCase("added") && jsFile.isFile()) {
            result.put("error", fileName + " already exists in " + lib);
            log.error("File " + jsPath + " already exists, cannot add!");
        } else if (actionMode.equalsIgnoreCase("deleted") && !jsFile.isFile()) {
            result.put("error", fileName + " does not exist in " + lib);
            log.error("File " + jsPath + " does not exist, cannot delete!");
        } else {
            try {
                if (actionMode.equalsIgnoreCase("deleted")) {
                    jsFile.delete();
                } else {
                    FileUtils.writeStringToFile(jsFile, fileContent, "UTF-8");
                }
                // The message combines the action, e.g. "app.js was successfully created in
                // APPLIB".
                result.put("success", fileName + " was successfully " + action);
                result.put("file", fileName);
            } catch (IOException e) {
                result.put("error", e.getMessage());
                log.error(e.getMessage());
            }
        }
        try {
            Gson gson = new Gson();
            // Status is always 200; callers tell failure apart by an "error" key in the JSON body.
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            final PrintWriter writer = response.getWriter();
            writer.print(gson.toJson(result));
            writer.close();
        } catch (IOException e) {
            log.error(e.getMessage());
        }
    }

}

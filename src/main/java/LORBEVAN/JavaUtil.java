/*
 * Opens an existing Java source file in the editor and, on save, writes it back, compiles it and
 * reports the outcome as JSON. Unlike the JavaScript editor there is no add or delete: a save
 * requires the file to already exist. doCompile builds a compiler command line from the jars in
 * the mrcjava lib folder, the global compile classpath and the source path from getJavaPath, then
 * hands it to MrcJavaCompiler. An empty or null compiler result counts as success, and only then
 * is a version recorded through MrcPostData when getPgmName yields a program name.
 */
package LORBEVAN;

import com.fenmevo.MrcJavaCompiler;
import com.fenmevo.MrcPostData;
import com.google.gson.Gson;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;

/**
 * Processes Java editor requests and converts the form submission into a JSON
 * object for the frontend.
 *
 */
public class JavaUtil extends mrcEditUtil {

    public JavaUtil() {
        log = LogManager.getLogger(JavaUtil.class);
        MODE = "java";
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
        String lib = getLib(request);
        String actionMode = MUtil.getRequestParam(request, "action_mode", "");
        String fileName = MUtil.getRequestParam(request, "file", "");
        String err = "";
        String fileContents = getFileContents(request, fileName);
        // A blank name wins over a load failure, so the user is told to pick a file rather than
        // that the file is missing.
        if (fileName.trim().length() == 0) {
            err = "No file selected! Please close this editor and make a selection from the Business Rules Designer menu.";
            fileContents = "";
        } else if (fileContents == null) {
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
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
        return dataMap;
    }

    /**
     * Save the Java file to the server. The response is formatted as JSON so
     * that it can be used by the UI scripts.
     *
     * @param request HTTP request
     * @param response HTTP response
     */
    public void saveFileToServer(HttpServletRequest request, HttpServletResponse response) {
        Gson gson = new Gson();
        HttpSession session = request.getSession();
        ServletContext context = getServletContext(request);
        MrcEditResponse result = new MrcEditResponse();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        // The platform line separator is only used inside the compile-failure message.
        String newLine = System.getProperty("line.separator");
        String lib = MUtil.getRequestParam(request, "fileDD", null);
        String fileName = processName(MUtil.getRequestParam(request, "file", null));
        String fileContent = normalizeEOL(MUtil.getRequestParam(request, "fileContent", ""));
        String javaPath = getFilePath(context, lib) + SEP + fileName;
        // The session user is recorded as the author of the saved version.
        String currUser = (String) session.getAttribute("MRCUSER");
        String action = "saved and compiled";
        String pgmName = getPgmName(fileName);
        File javaFile = new File(javaPath);
        // A null lib passes this check; the missing-file check below then decides.
        if (lib != null && !isDictionaryName(lib)) {
            result.setError("Invalid Data Dictionary " + lib);
            log.error("Invalid dictionary given, file is " + fileName + ", lib is " + lib);
        } else if (!javaFile.isFile()) {
            result.setError(fileName + " not found in " + lib);
            log.error("File " + javaPath + " does not exist, cannot save!");
        } else {
            try {
                // The file is written before compiling, so a failed compile still leaves the new
                // source on disk; only the version save is skipped.
                FileUtils.writeStringToFile(javaFile, fileContent, "UTF-8");
                String err = doCompile(context, fileName, lib);
                // remove messages about unchecked operations
                if (err != null) {
                    // Strips the two-line note about unchecked or unsafe operations, allowing a
                    // carriage return before the line feed, so a compile whose only output is that
                    // note counts as success.
                    err = err.replaceAll("Note:\\s.+uses\\sunchecked\\sor\\sunsafe\\soperations\\.\\r*\\n+Note:\\sRecompile\\swith\\s-Xlint:unchecked\\sfor\\sdetails\\.", "");
                }
                if (err == null || err.trim().length() == 0) {
                    result.setSuccess(fileName + " was successfully " + action);
                    if (pgmName != null) {
                        MrcPostData.saveVersion(mpowerRoot, lib, fileContent, fileName, currUser, pgmName, "");
                    }
                } else {
                    // Compiler text is HTML-escaped inside a monospace paragraph so that
                    // characters such as < and > show literally.
                    result.setError(fileName + " failed to compile with message:" + newLine
                            + "<p style=\"font-family: monospace;\">" + StringEscapeUtils.escapeHtml(err) + "</p>");
                }
                // The file name is returned after both success and compile failure, but not after
                // a validation or write error.
                result.setFile(fileName);
            } catch (IOException ex) {
                result.setError(ex.getMessage());
                log.error("Failed to save file " + fileName, ex);
            }
        }
        // The try-with-resources block closes the writer even if printing fails.
        try (PrintWriter writer = response.getWriter()) {
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            writer.print(gson.toJson(result));
        } catch (IOException ex) {
            log.error("Failed to send response to browser", ex);
        }
    }

    /**
     * Compiles modified Java class.
     *
     * @param context
     * @param filename
     * @param lib
     *
     * @return compilation error text
     */
    public String doCompile(ServletContext context, String filename, String lib) {
        MrcJavaCompiler jc = null;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String osname = System.getProperty("os.name");
        String quote = "\"";
        String classpath = MrcUtil.getMrcProperty().compileClasspathGloble;
        String cp = null;
        String cmdLine = null;

        // On OS names containing "400" or "inux" (e.g. Linux) paths are left unquoted; elsewhere
        // the classpath and source path are wrapped in double quotes so spaces survive.
        if (osname.indexOf("400") >= 0 || osname.toLowerCase().indexOf("inux") >= 0) {
            quote = "";
        }

        // Each jar entry ends with the delimiter, so the global classpath can be appended directly
        // after the folder's jars.
        classpath = quote + jarsInDirectory(MrcUtilComm.mrcjavaLibFolder(context)) + classpath + quote;

        cp = "-nowarn -Xlint:none -classpath " + classpath;

        cmdLine = cp + " " + quote + getJavaPath(context, lib) + SEP + filename + quote;
        jc = new MrcJavaCompiler(cmdLine, 1);
        log.info("Compile Java using string:\n" + cmdLine);

        jc.setMpowerRoot(mpowerRoot);
        return jc.doCompile();
    } // end doCompile()

    /**
     * Returns every .jar in the folder joined with the OS path delimiter, each followed by it; for
     * a.jar and b.jar on Linux this gives "lib/a.jar:lib/b.jar:" plus an mrcapps.jar fallback.
     */
    private String jarsInDirectory(String jarlib) {
        File dir = new File(jarlib);
        StringBuilder cp = new StringBuilder();
        String[] children = dir.list();
        String os = System.getProperty("os.name").toLowerCase();
        String deli = ":";
        boolean hasMrcapps = false;

        // An unreadable or missing folder returns an empty string and also skips the mrcapps
        // fallback.
        if (children == null) {
            // Either dir does not exist or is not a directory
            return cp.toString();
        }
        // Windows gets ";" and every other OS ":"; the check is a substring test on the lowercased
        // OS name.
        if (os.indexOf("window") >= 0 || os.indexOf("nt") >= 0) {
            deli = ";";
        }
        // Fallback swaps every "mrcjava" in the folder path for "mrcwebgui", so ".../mrcjava/lib"
        // points at ".../mrcwebgui/lib/mrcapps.jar".
        String mrcwebguiMrcapps = jarlib.replace("mrcjava", "mrcwebgui") + SEP + "mrcapps.jar" + deli;

        for (int i = 0; i < children.length; i++) {
            String name = children[i];
            if (name.endsWith(".jar")) {
                cp.append(jarlib + SEP + name + deli);
                // Any jar whose name contains "mrcapps" counts, and then the fallback is not
                // appended.
                if (name.contains("mrcapps")) {
                    hasMrcapps = true;
                }
            }
        }
        if (!hasMrcapps) {
            cp.append(mrcwebguiMrcapps);
        }
        return cp.toString();
    }

    /**
     * Same rule as in the JavaScript editor: no slash or backslash, and not made only of dots,
     * with a blank name accepted.
     */
    private static boolean isDictionaryName(String lib) {
        if (lib.indexOf('/') >= 0 || lib.indexOf('\\') >= 0) {
            return false;
        }
        String name = lib.trim();
        return name.length() == 0 || name.replace(".", "").trim().length() > 0;
    }

    private String getJavaPath(ServletContext context, String lib) {
        if (lib == null || !isDictionaryName(lib)) {
            return null;
        }
        String classesFolder = MrcUtilComm.mrcjavaClassFolder(context);

        // The dictionary is appended straight to the classes folder string with no SEP; null is
        // returned when that folder does not exist.
        String path = classesFolder + lib;
        File f = new File(path);
        if (!f.isDirectory()) {
            return null;
        }
        return path;
    }

} // end JavaUtil class

/*
 * Shared helpers for the file editors. They resolve a user's library from the session, read files
 * only from inside the library folder under the mrcjava classes folder, normalize line endings and
 * file names, format sizes, and look up configuration values. Database access goes through one
 * static base servlet: getConn and disconnect must be called in pairs, as getUserLibs does. log
 * and MODE are static and set by subclass constructors. The default getFileContents applies the
 * same containment check as getFilePath, so a name with ".." cannot reach files outside the
 * library folder.
 */
package LORBEVAN;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.util.AppConfigFile;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.Const;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.MRCPRDCT;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Logger;

/**
 * An abstract library of information used by different util classes. 
 */
public abstract class mrcEditUtil {

    /**
     * Static and assigned in subclass constructors; the error logging in getFileContents depends
     * on a subclass having been constructed first.
     */
    protected static Logger log;
    /**
     * A single instance shared by all editors for opening and closing connections; setBase
     * replaces it for all of them.
     */
    private static GARTANIABaseServlet base = new GARTANIABaseServlet();
    private static final String MRCUSER = "MRCUSER";
    protected static final String SEP = File.separator;
    protected static final String DEFAULT_THEME = "vs-dark";
    /**
     * The extension used by processName, for example "xml"; it is shared by every subclass.
     */
    protected static String MODE;
    
    /**
     * Gets the user's session level library name
     * @param request HttpServletRequest
     * @return Library name stored in the session for the current user
     */
    protected static final String getLib(HttpServletRequest request){
        HttpSession sess = request.getSession();
        String currUser = (String) sess.getAttribute(MRCUSER);
        // The value of "MRCUSER" is used as the attribute key for the library. If either attribute
        // is absent the result is null.
        return (String) sess.getAttribute(currUser);
    }
    
    /**
     * Default file loading mechanism. Obtains file contents and returns it as a string. This method can be overridden in sub classes.
     * @param request HttpServletRequest
     * @param fileToLoad Name of file to load
     * @return String containing the file contents of the file requested, or null if file not found.
     */
    protected String getFileContents(HttpServletRequest request, String fileToLoad){
        // A blank name is rejected before the session is touched, so no library lookup happens for
        // it.
        if(fileToLoad.trim().length() == 0){
            return null;
        }
        HttpSession sess = request.getSession();
        ServletContext context = sess.getServletContext();
        String currUser = (String) sess.getAttribute(MRCUSER);
        String lib = (String) sess.getAttribute(currUser);
        String fileContents = null;
        // Null when the library has no folder under the classes folder. The check below rejects
        // that case before the path is built into a File.
        String folder = getFilePath(context, lib);
        String path = folder + SEP + fileToLoad;
        // The check runs on the joined path, so "../x" in the requested name cannot step out of
        // the library folder.
        if(folder == null || !isWithinFolder(folder, path)){
            return null;
        }
        File file = new File(path);
        
        if(file.isFile() == false){
            return null;
        }
        try {
            fileContents = FileUtils.readFileToString(file, StandardCharsets.UTF_8.name());
        } catch (IOException ex) {
            log.error("Failed to get file contents of " + path, ex);
            return null;
        }
        
        return fileContents;
    }
    
    /**
     * Gets file path in the mrc java classes folder
     * @param context ServletContext
     * @param lib Library name
     * @return The file path of the lib provided, or null if it is not a directory
     */
    protected String getFilePath(ServletContext context, String lib){
        String classesFolder = MrcUtilComm.mrcjavaClassFolder(context);
        // The classes folder path is concatenated directly with lib, with no separator added
        // between them.
        String path = classesFolder + lib;        
        File f = new File(path);
        
        // The path must be an existing directory and must stay inside the classes folder, so a
        // library name such as "../other" is refused.
        if(f.isDirectory() == false || !isWithinFolder(classesFolder, path)){
            return null;
        }
        
        return path;
    }
    
    private static boolean isWithinFolder(String folder, String path){
        try {
            return Paths.get(path).toAbsolutePath().normalize()
                    .startsWith(Paths.get(folder).toAbsolutePath().normalize());
        } catch (InvalidPathException ex) {
            return false;
        }
    }
    
    /**
     * Cleans file of faulty characters
     * @param contents String contents of file to clean
     * @return A clean string
     */
    protected final String cleanFile(String contents){
        
        // Null passes through unchanged; callers that need a string replace null with "" before
        // calling.
        if(contents == null){
            return contents;
        }
        
        String cleaned = normalizeEOL(contents);
        // Every occurrence of "import:" in the contents is replaced by "import;".
        cleaned = cleaned.replace("import:", "import;");
        
        return cleaned;
    }
    
    /**
     * Normalizes end of line characters for given string.
     * @param fileString String to modify
     * @return String where end of line characters are \n
     */
    protected static final String normalizeEOL(String fileString){
        // The order matters: "\r\n" must become "\n" before lone "\r" is replaced. Reversing the
        // two steps would turn each Windows line break into two newlines.
        fileString = fileString.replaceAll("\\r\\n", "\n");
        fileString = fileString.replaceAll("\\r", "\n");
        return fileString;
    }
    
    /**
     * Corrects/formats given file name if necessary
     * @param fileName File name to process
     * @return A properly formatted file name
     */
    protected final String processName(String fileName){
        String newFileName = fileName.trim();
        
        // The comparison is case-sensitive, so "a.XML" becomes "a.XML.xml".
        if(newFileName.endsWith("." + MODE) == false){
            newFileName += "." + MODE;
        }
        
        return newFileName;
    }
    
    /**
     * Get a list of libraries for the user
     */
    protected final List<String> getUserLibs(HttpServletRequest request){
        HttpSession sess = request.getSession();
        // The connection opened here is handed back by disconnect after the library names have
        // been copied out.
        Connection conn = getConn(request);
        String qli = Application.getAPPLLIBFileQualifier(request);
        String currUser = (String) sess.getAttribute(MRCUSER);
        List<MRCPRDCT> dcts = MRCPRDCT.userLibs(qli, currUser, conn);
        List<String> dictionaries = new ArrayList();
        
        
        for (MRCPRDCT dct : dcts){
            dictionaries.add(dct.getWrklib());
        }   
        
        // The list is a plain copy of the work library names, so it remains valid after the
        // connection is released.
        disconnect(conn, request);
        
        return dictionaries;
    }
    
    /**
     * Zero or negative sizes give "0B".
     */
    protected final String formatFileSize(long bytes) {
        if (bytes <= 0){
            return "0B";
        }
        
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB", "EB" };
        // This is the base-1024 exponent. For 1536 bytes it is 1, and 1536 / 1024 formats as
        // "1.5kB"; 1023 bytes gives 0 and "1,023B".
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + units[digitGroups];
    }
    
    /**
     * The embedded flag chooses which named connection the base servlet opens.
     */
    protected static final Connection getConn(HttpServletRequest request){
        if(Embedded.isEmbedded()){
            return getBase().getConn(request, "embedded-db");
        }
        
        return getBase().getConn(request, "licensed-db");
    }
    
    /**
     * Must receive the connection and request from the matching getConn call.
     */
    protected static final void disconnect(Connection conn, HttpServletRequest request){
        getBase().disconnect(conn, request);
    }
    
    /**
     * Gets an application name from a file name
     * @param fileName File name
     * @return String containing the application/program name
     */
    protected final String getAppName(String fileName){
        String pgmName = getPgmName(fileName);

        if(pgmName != null){
            return pgmName + "s";
        }

        return fileName.replace(".html", "");
    }
    
    /**
     * Gets a program name from a file name
     * @param fileName File name
     * @return String containing the program name
     */
    protected final String getPgmName(String fileName){
        // The pattern is matched anywhere in the name by find, so "xR00010.html" yields "R00010",
        // and getAppName then returns "R00010s".
        Pattern p = Pattern.compile("[I|R|S|M]\\d{5}");
        Matcher m = p.matcher(fileName);
        if(m.find()){
            return m.group();
        }

        return null;
    }

    protected static final int getDbType(HttpServletRequest request){
        HttpSession session = request.getSession();

        if(Embedded.isEmbedded()){
            // The session attribute is unboxed to int, so it must have been set for the active
            // database mode.
            return (Integer) session.getAttribute("db-type-of-session");
        }

        return (Integer) session.getAttribute("db-type-of-session_licensed");
    }
    
    /**
     * Adjusts a schema name to the naming form of the given database type
     */
    protected static final String updateLibName(int dbtype, String schema){
        // PostgreSQL names are lowercased and SQL Server names get ".dbo" appended; other types
        // fall through to the checks below.
        if (dbtype == Platform.POSTGRESQL){
            return schema.toLowerCase();
        } 
        
        if (dbtype == Platform.MS_SQL_SERVER){
            return schema + ".dbo";
        }
        
        if (dbtype < 2){
            return schema.toUpperCase();
        }
        
        return schema;
    }
    
    /**
     * Gets a servlet property from the mrc_servlet_config.xml
     * @param lib Library name
     * @param prop Name of property to retrieve
     * @return String containing the property value, or null if not found
     */
    protected static final String getServletProp(String lib, String prop){
        AppConfigFile config = new AppConfigFile();
        String propVal = config.getAppProp(lib, "mrc_servlet_config.xml", prop);
        
        // Lookup failures can come back as message strings, which propExists treats as absent, so
        // callers see null for them.
        if(propExists(propVal)){
            return propVal;
        }
        
        return null;
    }
    
    /**
     * Gets a property from the mpower config in the conf directory
     * @param context ServletContext
     * @param lib LIB name of config to retrieve
     * @param prop Name of property to retrieve
     * @param def Default value for property
     * @return String containing the property value
     */
    protected static final String getConfigProp(ServletContext context, String lib, String prop, String def){
        // The conf directory sits under the mpower root, and the lookup is handed the library,
        // property key and default.
        String mpowerConf = MrcUtilComm.mpowerRoot(context) + Const.CONF_DIR + SEP;
        MpowerConfig mconf = new MpowerConfig();
        return mconf.stringProperty(mpowerConf, lib, prop, def);
    }
    
    /**
     * Gets a property from the mpower config in the conf directory
     * @param context ServletContext
     * @param lib LIB name of config to retrieve
     * @param prop Name of property to retrieve
     * @param def Default value for property
     * @return int containing the property value
     */
    protected static final int getConfigProp(ServletContext context, String lib, String prop, int def){
        String mpowerConf = MrcUtilComm.mpowerRoot(context) + Const.CONF_DIR + SEP;
        MpowerConfig mconf = new MpowerConfig();
        return mconf.intProperty(mpowerConf, lib, prop, def);
    }
    
    /**
     * Checks a given property value for validity
     * @param val Value to validate
     * @return True if value exists, false if otherwise
     */
    protected static final boolean propExists(String val){
        // A value containing " not found" or " not exist" is treated as missing, as null is.
        return (val != null && !val.contains(" not found") && !val.contains(" not exist"));
    }
    
    protected static final ServletContext getServletContext(HttpServletRequest request){
        return request.getSession().getServletContext();
    }

    protected static final GARTANIABaseServlet getBase(){
        return base;
    }

    /**
     * Assigns the shared static field, so the change affects every editor instance.
     */
    protected static final void setBase(GARTANIABaseServlet base){
        mrcEditUtil.base = base;
    }
    
}

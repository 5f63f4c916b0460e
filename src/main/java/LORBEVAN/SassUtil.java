/*
 * Manages a dictionary's SCSS stylesheets, which are stored as rows of a SASSFILES table keyed by
 * FILEID with the owning lib in FILEDD. Stylesheets are compiled to CSS through CompileSass and
 * written into the dictionary's folder on disk. Per-device defaults (PC, TAB, MOB) are kept as
 * properties in the lib's mrc_servlet_config.xml and mirrored by FILEDEF='Y' on the table rows;
 * updateDefaultFilesForDictionary writes the properties first and then updateDefaultInSassFiles
 * rebuilds the flags from them. Seed stylesheets come from the templates Sass folder, or from
 * legacy CSS in the dictionary folder, with ||DICT|| replaced by the lib, and are inserted once
 * per name. A lib counts as modern CSS only when propExists accepts its current_stylesheet_pc
 * property.
 */
package LORBEVAN;

import GARTANIA.oth.Application;

import com.google.gson.Gson;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;
import com.jaldelor.util.AppConfigFile;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SassUtil extends mrcEditUtil {

    /**
     * Column names of the SASSFILES table, used both in the SQL text and when reading result sets.
     */
    private static final String FILEID = "FILEID";
    private static final String FILEDD = "FILEDD";
    private static final String FILENAME = "FILENAME";
    private static final String FILEDESC = "FILEDESC";
    private static final String FILEVERS = "FILEVERS";
    private static final String FILECONT = "FILECONT";
    private static final String FILEDEF = "FILEDEF";
    private static final String FILEUSERCT = "FILEUSERCT";
    private static final String FILEDATECT = "FILEDATECT";
    private static final String FILEUSERMD = "FILEUSERMD";
    private static final String FILEDATEMD = "FILEDATEMD";

    /**
     * Token inside path templates such as MRC_MRCCLASSES_LOC that is replaced by the dictionary
     * lib before a path is used.
     */
    private static final String DICTIONARY_REPLACEMENT = "${DICTIONARY}";

    private static final String ERROR_KEY = "error";
    private static final String CSS_KEY = "css";

    /**
     * Property in the lib's mrc_servlet_config.xml naming a custom CSS folder; when it is set,
     * getPathOfFile and checkIfMoved use it instead of the default location.
     */
    private static final String CSS_LOCATION_PROP = "stylesheet_location";

    public static final String MRC_OLD_STYLES = "@mrc-servlet-stylesheet";
    public static final String MRC_DEFAULT_STYLES = "@mrc-default-all";
    public static final String MRC_COPY_STYLES = "@copy-";

    // filename pc
    public static final String MRC_OLD_STYLESHEET_PC = "mrc_servlet_stylesheet.css";
    // filename tablet
    public static final String MRC_OLD_STYLESHEET_TAB = "mrc_servlet_stylesheet_tablet.css";
    // filename mobile
    public static final String MRC_OLD_STYLESHEET_MOB = "mrc_servlet_stylesheet_mobile.css";

    /**
     * Seed SCSS files read from MRC_SASS_LOC; their base names without ".scss" become FILENAME
     * values and the default names written to config.
     */
    public static final String MRC_DEFAULT_STYLESHEET_PC = "mrc_default.scss";
    public static final String MRC_DEFAULT_STYLESHEET_TAB = "mrc_default_tab.scss";
    public static final String MRC_DEFAULT_STYLESHEET_MOB = "mrc_default_mob.scss";
    
    /**
     * Bootstrap theme seed, which updateTemplateStyleVersion uses for both PC and TAB.
     */
    public static final String MRC_DEFAULT_STYLESHEET_VERSION_3 = "mrc_default_v3.scss";
    
    /**
     * Placeholder inside seed and wrapped legacy stylesheets; replaceLib swaps every occurrence
     * for the lib.
     */
    public static final String MRC_DICT_REPLACE = "||DICT||";

    public static final String MRC_COMPILE_FILE = "compilesass.rb";

    /**
     * Relative to the root returned by MrcUtilComm.mpowerRoot and ending in SEP, so that a file
     * name can be appended directly.
     */
    public static final String MRC_SASS_LOC = "proddata" + SEP + "templates" + SEP + "Sass" + SEP;
    public static final String MRC_ASSETS_SCSS_LOC = "mrcjava" + SEP + "assets" + SEP +
                                                     "src" + SEP + "scss" + SEP;
    public static final String MRC_MRCCLASSES_LOC = "mrcjava" + SEP + "mrcclasses" +
                                                    SEP + DICTIONARY_REPLACEMENT;
    /**
     * Default CSS folder that checkIfMoved uses when no stylesheet_location is configured.
     */
    public static final String MRC_DEFAULT_LOC = MRC_MRCCLASSES_LOC + SEP + "css";

    /**
     * Config property names holding the default file name per device; the suffixes match the
     * device keys, because updateDefaultFilesForDictionary looks them up by reflection as
     * "MRC_CSS_PROP_" + device.
     */
    public static final String MRC_CSS_PROP_PC = "current_stylesheet_pc";
    public static final String MRC_CSS_PROP_TAB = "current_stylesheet_tab";
    public static final String MRC_CSS_PROP_MOB = "current_stylesheet_mob";
    
    /**
     * Version properties per device, also resolved by reflection as "MRC_CSS_PROP_VERS_" + device
     * and updated by incrementVersion.
     */
    public static final String MRC_CSS_PROP_VERS_PC = "current_stylesheet_version_pc";
    public static final String MRC_CSS_PROP_VERS_TAB = "current_stylesheet_version_tab";
    public static final String MRC_CSS_PROP_VERS_MOB = "current_stylesheet_version_mob";

    /**
     * Returned by getMPowerStylesheets for template version 3 when no source file is given; the
     * paths are relative to mrcjava.
     */
    private static final List<String> BASE_V3_STYLESHEETS = Collections.unmodifiableList(
    Arrays.asList(
    "assets" + SEP + "src" + SEP + "scss" + SEP + "mpowerapps.scss",
    "assets" + SEP + "src" + SEP + "scss" + SEP + "bootstrap" + SEP + "bootstrap.scss")
    );
    
    /**
     * Returned by getMPowerStylesheets for any template version above 3.
     */
    private static final List<String> BOOTSTRAP_V2_STYLESHEETS = Collections.unmodifiableList(
    Arrays.asList(
    "assets" + SEP + "src" + SEP + "scss" + SEP + "mpowerappsv2.scss",
    "assets" + SEP + "src" + SEP + "scss" + SEP + "bootstrap" + SEP + "bootstrapv2.scss")
    );

    // order of files created
    protected static final String[] ORD_FILES = { MRC_DEFAULT_STYLESHEET_PC,
            MRC_DEFAULT_STYLESHEET_TAB, MRC_DEFAULT_STYLESHEET_MOB };

    /**
     * The Bootstrap theme has no separate tablet seed, so only two files are used.
     */
    protected static final String[] ORD_FILES_VERSION_3 = { MRC_DEFAULT_STYLESHEET_VERSION_3,
            MRC_DEFAULT_STYLESHEET_MOB }; 
    
    /**
     * Legacy file names, used by insertCSSFromServer for OLD_CSS libs.
     */
    protected static final String[] ORD_FILES_OLD = { MRC_OLD_STYLESHEET_PC,
            MRC_OLD_STYLESHEET_TAB, MRC_OLD_STYLESHEET_MOB };

    // CSS backend code
    public static final int MODERN_CSS = 1;
    /**
     * Values returned by getCssVersion, which bases them only on the PC stylesheet property.
     */
    public static final int OLD_CSS = 0;
    
    // Themes
    public static final int RETRO_THEME = 1;
    /**
     * Theme codes, compared with the result of getTemplateStyleVersion.
     */
    public static final int SKY_THEME = 2;
    public static final int BOOTSTRAP_THEME = 3;

    private static final Logger log = LogManager.getLogger(SassUtil.class);
    public SassUtil() {
        // Sets the inherited MODE field for this utility.
        MODE = "css";
    }

    /**
     * Returns the FILEID of the lib's PC default. It first looks the file up by the name stored in
     * config, falling back to the legacy name when that name is blank, and then takes any row
     * flagged FILEDEF='Y'. It returns -1 when neither lookup finds a row or the query fails.
     */
    public int getDefaultFile(HttpServletRequest request) {
        int fileID = -1;
        String lib = getLib(request);
        String fileName = null, fileIDStr = null, currentFileStr = "select FILEID from " + getSassFilesTable(request) + " where FILEDD = ? and FILEDEF = ?";
        Map<String, String> defaults = SassUtil.getCSSDefaults(lib);
        fileName = defaults.get("PC");

        // With a blank PC property the name becomes "mrc_servlet_stylesheet", the legacy name with
        // ".css" removed.
        if (fileName == null || fileName.trim().length() == 0) fileName = SassUtil.MRC_OLD_STYLESHEET_PC.replace(".css", "");

        fileIDStr = getFileIDByName(request, lib, fileName);

        // FILEID is read as a string by getFileIDByName, so it is parsed back to an int here.
        if (fileIDStr != null && fileIDStr.trim().length() > 0) return Integer.parseInt(fileIDStr, 10);

        Connection conn = getConn(request);
        try (PreparedStatement currentFileSQL = conn.prepareStatement(currentFileStr)) {
            currentFileSQL.setString(1, lib);
            currentFileSQL.setString(2, "Y");

            try (ResultSet rs = currentFileSQL.executeQuery()) {
                // When several rows are flagged, only the first row returned is used.
                if (rs.next()) fileID = rs.getInt(FILEID);
            }
        } catch (SQLException ex) {
            log.error("Cannot get default file in lib " + lib, ex);
        } finally {
            disconnect(conn, request);
        }

        return fileID;
    }

    /**
     * Matches the name without regard to case and with ".css" removed, so "Main.css" and "main"
     * find the same row. Returns null when no row matches or the query fails.
     */
    public String getFileIDByName(HttpServletRequest request, String lib, String fileName) {
        Connection conn = getConn(request);
        String getIDStr = "select FILEID from " + getSassFilesTable(request) + " where upper(FILENAME) = upper(?) and FILEDD = ?",
               fileID = null;
        try (PreparedStatement getIDSQL = conn.prepareStatement(getIDStr)) {
            // String.replace removes every ".css" occurrence in the name, not only a trailing one.
            getIDSQL.setString(1, fileName.replace(".css", ""));
            getIDSQL.setString(2, lib);

            try (ResultSet rs = getIDSQL.executeQuery()) {
                if (rs.next()) fileID = rs.getString(FILEID);
            }
        } catch (SQLException ex) {
            log.error("Cannot get file " + fileName, ex);
        } finally {
            disconnect(conn, request);
        }

        return fileID;
    }

    /**
     * Loads one SASSFILES row as a map from column name to value. When fileIdStr is null, the ID
     * is resolved from fileName first. Returns null for an unparsable ID, a missing row or a SQL
     * failure.
     */
    public Map<String, Object> getFileInfo(
            HttpServletRequest request,
            String lib,
            String fileName,
            String fileIdStr
        ) {
        Connection conn = null;
        DatabaseMetaData dbMeta = null;
        ResultSetMetaData meta = null;
        Map<String, Object> file = null;
        String getFileStr = "select * from " + getSassFilesTable(request) + " where FILEID = ?";

        if (fileIdStr == null) {
            fileIdStr = getFileIDByName(request, lib, fileName);
        }

        int fileId;
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a name lookup that
            // found nothing ends here and the method returns null.
            fileId = Integer.parseInt(fileIdStr, 10);
        } catch (NumberFormatException ex) {
            log.error("Cannot get file info with bad ID.  ID given is " + fileIdStr, ex);
            return null;
        }

        conn = getConn(request);

        try (PreparedStatement getFileSQL = conn.prepareStatement(getFileStr)) {
            getFileSQL.setInt(1, fileId);
            
            try (ResultSet rs = getFileSQL.executeQuery()) {
                if (rs.next()) {
                    meta = rs.getMetaData();
                    dbMeta = conn.getMetaData();
                    log.info("DB URL is " + dbMeta.getURL());
                    file = new HashMap<>();
                    int iLen = meta.getColumnCount();
                    // JDBC columns are 1-based; the keys are the column names as the driver
                    // reports them, so their case follows the database.
                    for (int i = 1; i <= iLen; i++) {
                        file.put(meta.getColumnName(i), rs.getObject(i));
                    }
                }
            }
        } catch (SQLException ex) {
            log.error("Cannot get file " + fileId, ex);
        } finally {
            disconnect(conn, request);
        }

        return file;
    }

    public List<Map<String, String>> getListOfCSSFiles(HttpServletRequest request) {
        return getListOfCSSFiles(request, getLib(request));
    }

    /**
     * Builds one map per row of the lib, keyed by display labels. "Path" is the relative,
     * forward-slash form from getPathOfFile. A SQL failure yields whatever rows were collected
     * before it, possibly an empty list.
     */
    public List<Map<String, String>> getListOfCSSFiles(HttpServletRequest request, String lib) {
        ServletContext context = getServletContext(request);
        Connection conn = getConn(request);
        Map<String, String> cssFile = null;
        List<Map<String, String>> cssFiles = new ArrayList<>();
        String getCssStr = "select * from " + getSassFilesTable(request) + " where FILEDD = ?";
        try (PreparedStatement stmt = conn.prepareStatement(getCssStr)) {
            stmt.setString(1, lib);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    cssFile = new HashMap<>();
                    cssFile.put("ID", rs.getString(FILEID));
                    cssFile.put("Name", rs.getString(FILENAME));
                    cssFile.put("Description", rs.getString(FILEDESC));
                    cssFile.put("Version", rs.getString(FILEVERS));
                    cssFile.put("Created By", rs.getString(FILEUSERCT));
                    cssFile.put("Created On", rs.getString(FILEDATECT));
                    cssFile.put("Last Modified By", rs.getString(FILEUSERMD));
                    cssFile.put("Last Modified On", rs.getString(FILEDATEMD));
                    cssFile.put("Path", getPathOfFile(context, lib, rs.getString(FILENAME), false));
                    cssFiles.add(cssFile);
                }
            }
        } catch (SQLException ex) {
            log.error("Cannot get list of files for dictionary " + lib, ex);
        } finally {
            disconnect(conn, request);
        }

        return cssFiles;
    }

    /**
     * Compiles every default-flagged row of the lib and writes the CSS to disk through
     * saveFileToServer in add mode. It uses the caller's connection and leaves it open.
     */
    public static void firstCompileSass(
            ServletContext context,
            Connection conn,
            String lib,
            int dbType
            ) {
        CompileSass sass = null;
        String[] parms = null;
        String fileName = "", scss = "";
        String getDefCSSStr = "select FILENAME, FILECONT from " + getSassFilesTable(dbType) + " where FILEDD = ? and FILEDEF = ?";
        String err = "", css = "";

        try (PreparedStatement getDefCSSSql = conn.prepareStatement(getDefCSSStr)) {
            getDefCSSSql.setString(1, lib);
            getDefCSSSql.setString(2, "Y");

            try (ResultSet rs = getDefCSSSql.executeQuery()) {
                while (rs.next()) {
                    fileName = rs.getString("FILENAME");
                    scss = rs.getString("FILECONT");

                    // Slot layout shared with CompileSass: [0] error out, [1] file name, [2] SCSS
                    // in, [3] CSS out. compile fills slots 0 and 3 of this same array.
                    parms = new String[] { "", fileName, scss, "" };

                    sass = new CompileSass();
                    sass.compile(context, parms);

                    err = parms[0];
                    css = parms[3];

                    // A row with a compile error makes saveFileToServer return false without
                    // writing; the loop goes on to the next row.
                    saveFileToServer(err, css, lib, fileName, "A", context);
                }
            }
        } catch (SQLException ex) {
            log.error("Cannot query SASSFILES", ex);
        }
    }

    /**
     * Compiles SCSS sent by the client and returns {"error", "css"} as JSON. It also stores
     * cssError or css as request attributes, which saveFileToServer(request, ...) reads, so it
     * must run earlier in the same request.
     */
    public void compileSass(
            HttpServletRequest request,
            HttpServletResponse response,
            String fileName,
            String scss
            ) throws IOException {
        Map<String, String> result = new HashMap<>();
        String[] parms = {"", fileName, scss, ""};

        CompileSass sass = new CompileSass();
        Gson gson = new Gson();

        sass.compile(getServletContext(request), parms);

        result.put("error", parms[0]);
        result.put("css", parms[3]);

        // An error is only reported when it is non-blank; an empty slot 0 counts as success.
        if (result.get("error") != null && result.get("error").trim().length() > 0) {
            log.error("Error when compiling " + fileName + ": " + result.get("error"));
            request.setAttribute("cssError", result.get("error"));
        } else {
            request.setAttribute("css", result.get("css"));
        }

        response.setContentType("text/json; charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_OK);

        PrintWriter w = response.getWriter();
        w.print(gson.toJson(result));
        w.close();
    }

    public static String getPathToSass(ServletContext context) {
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        return mpowerRoot + MRC_SASS_LOC;
    }

    public static String getPathToAssetsScss(ServletContext context) {
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        return mpowerRoot + MRC_ASSETS_SCSS_LOC;
    }

    /**
     * Builds the CSS file path from the configured location or the default mrcclasses folder. For
     * lib "APPS", no stylesheet_location, fileName "main" and a relative path, the result is SEP +
     * "mrcjava/mrcclasses/APPS" + SEP + "main.css", which becomes
     * "/mrcjava/mrcclasses/APPS/main.css". A blank fileName gives the folder only.
     */
    public static String getPathOfFile(
            ServletContext context,
            String lib,
            String fileName,
            boolean absolutePath
    ) {
        AppConfigFile config = new AppConfigFile();
        String cssPath = absolutePath ? MrcUtilComm.mpowerRoot(context) : "";
        String cssLoc = config.getAppProp(lib, "mrc_servlet_config.xml", CSS_LOCATION_PROP);
        // The configured location counts only when the config file exists and the property is set;
        // otherwise the default folder is used.
        boolean foundLocation = config.configExists(lib, "mrc_servlet_config.xml") && propExists(cssLoc);
        boolean hasFileName = fileName != null && fileName.trim().length() > 0;
        
        cssPath += (foundLocation ? cssLoc : SEP + MRC_MRCCLASSES_LOC).replace(DICTIONARY_REPLACEMENT, lib);
        cssPath += (hasFileName) ? SEP + fileName + ".css" : "";

        // Backslashes become slashes only in the relative form, so it can serve as a web path;
        // absolute paths keep the platform separators.
        if (!absolutePath) cssPath = cssPath.replace("\\", "/");

        return cssPath;            
    }

    /**
     * Request overload that picks up the compile result compileSass left in the request attributes
     * and the lib and name from the record.
     */
    public boolean saveFileToServer(
            HttpServletRequest request,
            FieldMnt record,
            String mode
    ) {
        ServletContext context = getServletContext(request);
        String err = (String)request.getAttribute("cssError"),
               dict = record.fldValue("FILEDD"),
               css = (String)request.getAttribute("css"),
               fileName = record.fldValue("FILENAME");

        return saveFileToServer(err, css, dict, fileName, mode, context);
    }

    /**
     * Writes or deletes the compiled CSS for one file. Returns false on a compile error or a
     * failed write or delete. Returns true without touching disk when the CSS is blank or the
     * dictionary's default mrcclasses folder is missing.
     */
    public static boolean saveFileToServer(
            String err,
            String css,
            String lib,
            String fileName,
            String mode,
            ServletContext context
    ) {
        boolean ok = true;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context),
               filePath = getPathOfFile(context, lib, fileName, true);
        
        File libFolder = new File(mpowerRoot + MRC_MRCCLASSES_LOC.replace(DICTIONARY_REPLACEMENT, lib)),
             cssFile = new File(filePath);

        // A compile error is checked before anything else, so no file is written for SCSS that
        // failed.
        if (err != null && err.trim().length() > 0) return false;
        // Because this check comes before the mode test, mode "D" deletes only when the caller
        // still passes non-blank CSS.
        if (css == null || css.trim().length() == 0) return true;

        // The folder check always uses the default mrcclasses location, even when
        // stylesheet_location points elsewhere.
        if (!libFolder.isDirectory()) return true;

        if (mode.equalsIgnoreCase("D")) {
            ok = SassUtil.deleteCSSFileFromServer(cssFile, fileName);
        } else {
            try {
                // Overwrites any existing file with the UTF-8 text.
                FileUtils.writeStringToFile(cssFile, css, StandardCharsets.UTF_8.name());
            } catch (IOException ex) {
                log.error("Cannot write " + fileName + ".css!", ex);
                return false;
            }
        }

        return ok;
    }

    /**
     * A missing file counts as success, so deleting twice does no harm.
     */
    private static boolean deleteCSSFileFromServer(File cssFile, String fileName) {
        if (!cssFile.isFile()) {
            log.debug("File " + fileName + ".css does not exist, so no delete is necessary");
            return true;
        }
        try {
            Files.delete(cssFile.toPath());
            log.debug("Successfully deleted " + fileName + ".css");
        } catch (IOException ex) {
            log.debug("Failed to delete " + fileName + ".css", ex);
            return false;
        }
        return true;
    }

    /**
     * Chooses the seed source by type: MRC_DEFAULT_STYLES reads the template seeds, MRC_OLD_STYLES
     * reads and wraps the lib's legacy CSS, and any other type gives null. Keys are file names
     * without their extension.
     */
    public static Map<String, String> getNewStylesheets(ServletContext context, String type, String lib, Integer themeVersion) {
        Map<String, String> allScss = null;
        if (type.equals(MRC_DEFAULT_STYLES)) {
            allScss = getFilesForNewDict(context, lib, themeVersion);
        } else if (type.equals(MRC_OLD_STYLES)) {
            allScss = getOldStylesheets(context, lib);
        }
        return allScss;
    }

    /**
     * Reads each seed, replaces ||DICT|| and keys the result by base name. The Bootstrap theme
     * gives "mrc_default_v3" and "mrc_default_mob"; other themes give "mrc_default",
     * "mrc_default_tab" and "mrc_default_mob".
     */
    private static Map<String, String> getFilesForNewDict(ServletContext context, String lib, Integer themeVersion) {
        Map<String, String> allScss = new HashMap<>();
        String scss = null;
        String[] scssFiles = ORD_FILES; // pc, tab, mob
        
        // A null theme is read from the lib's config, where RETRO_THEME is the fallback.
        if (themeVersion == null) themeVersion = getTemplateStyleVersion(context, lib);
        
        if (themeVersion == BOOTSTRAP_THEME) scssFiles = ORD_FILES_VERSION_3; // v3.scss, mob

        for (final String fileName : scssFiles) {
            scss = getFileFromServer(context, fileName);
            scss = replaceLib(scss, lib);
            allScss.put(StringUtils.substringBefore(fileName, "."), scss); // remove file ext, add to map
        }

        return allScss;
    }

    public String getNewStylesheet(HttpServletRequest request, String type, String lib) {
        ServletContext context = getServletContext(request);
        String scss = null;
        // Captures everything after the first "@" through ".scss", so "@mrc_default.scss" yields
        // "mrc_default.scss"; this test runs before the copy test.
        Pattern fileNameP = Pattern.compile("@(.+\\.scss)", Pattern.CASE_INSENSITIVE);
        Matcher fileNameM = fileNameP.matcher(type);

        if (fileNameM.find()) {
            scss = getFileFromServer(context, fileNameM.group(1));
            scss = replaceLib(scss, lib);
        } else if (type.indexOf(MRC_COPY_STYLES) > -1) {
            // "@copy-12" yields 12. A non-numeric suffix throws NumberFormatException to the
            // caller.
            int fileId = Integer.parseInt(type.replace(MRC_COPY_STYLES, ""));
            scss = getFileFromDB(request, fileId, lib);
        } else if (type.equals(MRC_OLD_STYLES)) {
            log.error("Invalid type requested: " + MRC_OLD_STYLES);
        } else {
            scss = type;
        }

        return scss;
    }

    private static String replaceLib(String s, String lib) {
        return replaceLib(s, MRC_DICT_REPLACE, lib);
    }

    /**
     * Plain literal replacement, not a regex, applied to every occurrence.
     */
    private static String replaceLib(String s, String oldLib, String lib) {
        return s.replace(oldLib, lib);
    }

    /**
     * Reads a seed from the templates Sass folder; returns null when the read fails.
     */
    private static String getFileFromServer(ServletContext context, String stylesheet) {
        String scss = null;
        String path = getPathToSass(context) + stylesheet;
        File scssFile = new File(path);

        try {
            scss = FileUtils.readFileToString(scssFile, "UTF-8");
        } catch (IOException ex) {
            log.error("Error reading " + stylesheet, ex);
        }

        return scss;
    }

    /**
     * Lists the .scss names in the templates Sass folder, matching the extension without regard to
     * case. Under the Bootstrap theme only names containing "v3" are kept. Returns null when the
     * folder is missing.
     */
    public List<String> getCssTemplates(ServletContext context, String lib) {
   		List<String> templates = new ArrayList<>();
   		int themeVersion = getTemplateStyleVersion(context, lib); 
   		String ext = ".scss";
   		String path = getPathToSass(context);
   		File sassDir = new File(path);

   		if (!sassDir.isDirectory()) return null;

   		// listFiles gives no guaranteed order, so the list order is unspecified.
   		File[] files = sassDir.listFiles();
        for(File file : files){
            if (file.getName().toLowerCase().endsWith(ext)){
            	if(themeVersion == BOOTSTRAP_THEME) {
            		if(file.getName().contains("v3")) templates.add(file.getName());
            	} else {
            		templates.add(file.getName());
            	}
            }
        }
   		return templates;
    }

    // Just for old stylesheets
    private static Map<String, String> getOldStylesheets(ServletContext context, String lib) {
        // Reads up to three legacy CSS files from the lib's folder, applies cleanOldCss and wraps
        // each between a variables header and the section markers. Files that are absent are
        // skipped, so the map can hold fewer than three entries.
        Map<String, String> allCss = new HashMap<>();
        String[] oldFiles = { MRC_OLD_STYLESHEET_PC, MRC_OLD_STYLESHEET_TAB, MRC_OLD_STYLESHEET_MOB };
        String css = null;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context),
               path = mpowerRoot + SEP + "mrcjava" + SEP + "mrcclasses" + SEP + lib + SEP,
               wrapBefore = "/* m-Power Styles for " + MRC_DICT_REPLACE + " */\n" +
                       "// Variables start\n" +
                       "// advanced variables - ONLY EDIT IF YOU KNOW WHAT YOU'RE DOING\n" +
                       "$prefix-for-webkit: true; // hidden\n" +
                       "$prefix-for-mozilla: true; // hidden\n" +
                       "$prefix-for-microsoft: true; // hidden\n" +
                       "$prefix-for-opera:  true; // hidden\n" +
                       "$prefix-for-spec: true; // hidden\n" +
                       "// Variables end\n" +
                       "// m-Power Styles start\n",

                wrapAfter = "\n// m-Power Styles end\n" +
                       "// Custom Styles start\n" +
                       "\n" +
                       "// Custom Styles end";
        File cssFile;

        for (final String fileName : oldFiles) {
            cssFile = new File(path + fileName);

            if (!cssFile.isFile()) {
                log.debug(fileName + " not found in " + lib + ", skipping...");
                continue;
            }

            try {
                String tempCss = FileUtils.readFileToString(cssFile, "UTF-8");
                css = wrapBefore + SassUtil.cleanOldCss(tempCss) + wrapAfter;
                // The key drops the extension, e.g. "mrc_servlet_stylesheet_tablet"; replaceLib
                // fills the ||DICT|| in the header with the lib.
                allCss.put(StringUtils.substringBefore(fileName, "."), replaceLib(css, lib)); // remove file ext, add to map
            } catch (IOException ex) {
                log.error("Error reading " + fileName, ex);
            }
        }

        return allCss;
    }

    // Fixes known bad rules and paths in old CSS
    public static String cleanOldCss(String tempCss) {
        // With MULTILINE, "$" matches at each line end. A line ending
        // "th.calendar-paging{border:none;" becomes "th.calendar-paging { border: none; }", while
        // the same text in the middle of a line is left alone.
        String badStyle1 = "th\\.calendar-paging\\{border:none;$", // Bad bit
               fixStyle1 = "th.calendar-paging { border: none; }"; // Fixed bit

        /*
         * A line ending in
         * th.calendar-paging{border:none;
         * is missing its closing curly bracket
         * and the spaces around the braces and colon
         */

        Pattern p = Pattern.compile(badStyle1, Pattern.MULTILINE);
        Matcher m = p.matcher(tempCss);

        tempCss = m.replaceAll(fixStyle1);

        // replaceAll takes regexes, so dots, slashes and asterisks are escaped to match literally.
        // The relative bootstrap paths become absolute site paths, and the remaining patterns are
        // reduced to a plain ";".
        tempCss = tempCss.replaceAll("\\.\\.\\/css\\/bootstrap-buttons\\.css", "/mrcjava/mrcclasses/css/bootstrap-buttons.css");
        tempCss = tempCss.replaceAll("\\.\\.\\/css\\/bootstrap-paging\\.css", "/mrcjava/mrcclasses/css/bootstrap-paging.css");
        tempCss = tempCss.replaceAll("; : transparent;", ";");
        tempCss = tempCss.replaceAll(" \\\\0\\/;\\/ IE9 Hack\\*\\/", ";");
        tempCss = tempCss.replaceAll("; text-align : ;", ";");

        return tempCss;
    }

    /**
     * Reads the content and owning lib of a row and replaces every literal occurrence of that lib
     * name with the target lib. For example, copying from "APPS" to "SALES" rewrites each "APPS"
     * in the text. Returns null on SQL failure or when no row exists.
     */
    private String getFileFromDB(HttpServletRequest request, int fileId, String lib) {
        Connection conn = getConn(request);
        String oldLibStr = "select FILECONT, FILEDD from " + getSassFilesTable(request) + " where FILEID = ?";
        String oldLib = null;
        String scss = null;
        try (PreparedStatement oldLibSql = conn.prepareStatement(oldLibStr)) {
            oldLibSql.setInt(1, fileId);

            try (ResultSet rs = oldLibSql.executeQuery()) {
                // FILEID selects at most one row in normal use; if several came back, the last one
                // would win.
                while(rs.next()) {
                    scss = rs.getString(FILECONT);
                    oldLib = rs.getString(FILEDD);
                }
            }
        } catch (SQLException ex) {
            log.error("Cannot query SASSFILES", ex);
            return null;
        } finally {
            disconnect(conn, request);
        }

        if (scss != null) scss = replaceLib(scss, oldLib, lib);

        return scss;
    }

    /**
     * Makes this row the default for the requested devices, taken from the "devices" request
     * values (PC, TAB, MOB). When none are sent and the row is already default outside add mode,
     * the devices come from the lib's device support setting. Delete mode, an empty device list or
     * an old-CSS lib does nothing.
     */
    public void updateDefault(HttpServletRequest request, FieldMnt row, String mode) {
        Map<String, String> defaults = new HashMap<>();
        String[] devices = request.getParameterValues("devices");
        String lib = row.fldValue(FILEDD),
               fileName = row.fldValue(FILENAME),
               defaultStr = row.fldValue(FILEDEF) ;

        if (mode.equalsIgnoreCase("D")) return;

        if (devices == null) {
            // For example, mode "U", FILEDEF "Y" and device support 6 give {"MOB"}.
            if (!mode.equalsIgnoreCase("A") && defaultStr != null && defaultStr.equalsIgnoreCase("Y")) {
                devices = getDeviceArray(getServletContext(request), lib);
            } else {
                devices = new String[] {};
            }   
        }

        if (devices.length == 0) return;

        if (SassUtil.getCssVersion(lib) != MODERN_CSS) return;

        // In add mode the row itself is flagged, because the flags updateDefaultInSassFiles
        // rebuilds apply only to stored rows.
        if (mode.equalsIgnoreCase("A")) row.setValue(FILEDEF, "Y");

        // Device keys must be PC, TAB or MOB, because they are turned into field names by
        // reflection later.
        for (String device : devices) defaults.put(device, fileName);

        updateDefaultFilesForDictionary(request, defaults);
    }

    /**
     * Matches FILENAME exactly, with case, unlike getFileIDByName. Returns 0.01 when no row or the
     * query fails, and getDouble yields 0 for a SQL NULL.
     */
    private static Double getSCSSFileVersion(HttpServletRequest request, String lib, String fileName) {
        Connection conn = getConn(request);
        String getVersion = "select FILEVERS from " + getSassFilesTable(request) + " where FILEDD = ? and FILENAME = ?";
        Double version = 0.01;
        try (PreparedStatement stmt = conn.prepareStatement(getVersion)) {
            stmt.setString(1, lib);
            stmt.setString(2, fileName);

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) version = rs.getDouble(FILEVERS);
            }
        } catch (SQLException ex) {
            log.error("Failed to get current version of " + fileName + ", returning default of 0.1.  Please try saving again to resolve", ex);
        } finally {
            disconnect(conn, request);
        }
        return version;
    }

    /**
     * Writes the file name and version properties for each device and then rebuilds the table
     * flags. The lib comes from the request, not from any row. "PC" resolves to MRC_CSS_PROP_PC;
     * an unknown device throws NoSuchFieldException, which is swallowed, so that device is
     * skipped.
     */
    private static void updateDefaultFilesForDictionary(HttpServletRequest request, Map<String, String> defaults) {
        AppConfigFile config = new AppConfigFile();
        String lib = getLib(request);

        for (String device : defaults.keySet()) {
            String fileName = defaults.get(device);
            Double version = getSCSSFileVersion(request, lib, fileName);
            try {
                // get("") reads a static field, so the argument is ignored.
                config.setAppProp(lib, "mrc_servlet_config.xml", (String)SassUtil.class.getField("MRC_CSS_PROP_" + device).get(""), fileName);
                config.setAppProp(lib, "mrc_servlet_config.xml", (String)SassUtil.class.getField("MRC_CSS_PROP_VERS_" + device).get(""), Double.toString(version));
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException | SecurityException e) {}
        }

        // Must run after the property writes, because it reads the defaults back from config.
        updateDefaultInSassFiles(request, lib);
    }

    /**
     * Clears FILEDEF to "" for every row of the lib, then sets "Y" on each distinct default name
     * read from config, matching FILENAME exactly. The reset and the marking are separate
     * statements on the same connection.
     */
    private static void updateDefaultInSassFiles(HttpServletRequest request, String lib) {
        List<String> defaults = getUniqueCSSDefaults(lib);
        Connection conn = getConn(request);
        int updated;
        String resetSqlStr = "update " + getSassFilesTable(request) + " set FILEDEF = ? where FILEDD = ?",
               defSqlStr = "update " + getSassFilesTable(request) + " set FILEDEF = ? where FILEDD = ? and FILENAME = ?";
        try (PreparedStatement resetSql = conn.prepareStatement(resetSqlStr);
             PreparedStatement defSql = conn.prepareStatement(defSqlStr)) {

            resetSql.setString(1, "");
            resetSql.setString(2, lib);

            updated = resetSql.executeUpdate();
            log.debug(updated + " rows unmarked as default");

            for (String file : defaults) 
                {defSql.setString(1, "Y");
                defSql.setString(2, lib);
                defSql.setString(3, file);

                updated = defSql.executeUpdate();
                log.debug(file + " marked as default (" + updated + ")");}
        } catch (SQLException ex) {
            log.error("Cannot update default in SASSFILES", ex);
        } finally {
            disconnect(conn, request);
        }
    }

    /**
     * Maps the device support code to one device key: 5 to PC, 6 to MOB, 7 to TAB; any other code
     * gives an empty array.
     */
    private String[] getDeviceArray(ServletContext context, String lib) {
        int deviceType = getDeviceSupport(context, lib);
        if(deviceType == 5) return new String[] { "PC" };
        if(deviceType == 6) return new String[] { "MOB" };
        if(deviceType == 7) return new String[] { "TAB" };
        return new String[] {};
    }

    /**
     * Removes duplicates from the default names while keeping first-seen order, which follows
     * HashMap iteration. PC and TAB both set to "mrc_default_v3" give one entry.
     */
    public static List<String> getUniqueCSSDefaults(String lib) {
        List<String> uDefaults = new ArrayList<>();
        Map<String, String> defaults = getCSSDefaults(lib);

        // getCSSDefaults always returns a map, so this branch is never taken with the code shown.
        if (defaults == null) return null;

        // unique values
        for (String file : defaults.values()) {
            if (file != null && !uDefaults.contains(file)) uDefaults.add(file);
        }

        return uDefaults;
    }

    /**
     * Always returns the keys PC, TAB and MOB. The values are "" for an old-CSS lib or a missing
     * property.
     */
    public static Map<String, String> getCSSDefaults(String lib) {
        Map<String, String> defaults = new HashMap<>();
        String pcDef = "", tabDef = "", mobDef = "";
        if (SassUtil.getCssVersion(lib) == MODERN_CSS) {
            pcDef = getServletProp(lib, MRC_CSS_PROP_PC);
            tabDef = getServletProp(lib, MRC_CSS_PROP_TAB);
            mobDef = getServletProp(lib, MRC_CSS_PROP_MOB);
        }
        // The nulls shouldn't happen, but just in case---
        defaults.put("PC", pcDef    != null ? pcDef         : "");
        defaults.put("TAB", tabDef  != null ? tabDef        : "");
        defaults.put("MOB", mobDef  != null ? mobDef        : "");

        return defaults;
    }

    /**
     * Validates a row for the given mode. Delete is allowed only when the row is not a default.
     * Update needs a non-blank lib and name. Add also needs no row in the same lib with the same
     * name, ignoring case, and sets a message on FILENAME when one exists. A SQL failure leaves
     * the result true.
     */
    public boolean isValidStyleSheet(HttpServletRequest request, FieldMnt row, String dftMode) throws SQLException {
        Connection conn = null;
        boolean valid = true;
        String getNameCtStr = "select FILENAME from " + getSassFilesTable(request) + " where FILEDD = ? and upper(FILENAME) = upper(?)",
               lib = row.fldValue("FILEDD"),
               fileName = row.fldValue("FILENAME");

        if (dftMode.equalsIgnoreCase("D")) return !row.fldValue("FILEDEF").equalsIgnoreCase("Y");

        if (lib == null || lib.trim().length() == 0) return false;
        if (fileName == null || fileName.trim().length() == 0) return false;
        if (dftMode.equalsIgnoreCase("U")) return valid;

        conn = getConn(request);

        try (PreparedStatement getNameCtSql = conn.prepareStatement(getNameCtStr)) {
            getNameCtSql.setString(1, lib);
            getNameCtSql.setString(2, fileName);

            try (ResultSet rs = getNameCtSql.executeQuery()) {
                if (rs.next()) {
                    log.info(fileName + ".css already exists!");
                    row.setMsg("FILENAME", fileName + " already exists in " + lib);
                    valid = false;
                }
            }
        } catch (SQLException ex) {
            log.error("Cannot query SASSFILES for FILENAME", ex);
        } finally {
            disconnect(conn, request);
        }

        return valid;
    }

    /**
     * Copies the row's FILEVERS value, unchanged, into each device's version property whose
     * default name equals this file name, ignoring case. A file that is default for several
     * devices updates each of them.
     */
    public void incrementVersion(FieldMnt row) {
        AppConfigFile config = new AppConfigFile();
        String newVers = row.fldValue("FILEVERS"),
               lib = row.fldValue("FILEDD"),
               fileName = row.fldValue("FILENAME");

        Map<String, String> defaults = getCSSDefaults(lib);

        if (defaults == null) return;

        if (fileName.equalsIgnoreCase(defaults.get("PC"))) {
            config.setAppProp(lib, "mrc_servlet_config.xml", MRC_CSS_PROP_VERS_PC, newVers);
        }
        if (fileName.equalsIgnoreCase(defaults.get("TAB"))) {
            config.setAppProp(lib, "mrc_servlet_config.xml", MRC_CSS_PROP_VERS_TAB, newVers);
        }
        if (fileName.equalsIgnoreCase(defaults.get("MOB"))) {
            config.setAppProp(lib, "mrc_servlet_config.xml", MRC_CSS_PROP_VERS_MOB, newVers);
        }      
    }

    /**
     * Moves the compiled CSS when an edit changes the dictionary or the file name. The old values
     * come from the FILEDDOLD and FILENAMEOLD request parameters, and each side uses its own lib's
     * stylesheet_location or the default folder. The compare ignores case, so a case-only rename
     * moves nothing. An existing target is replaced.
     */
    public void checkIfMoved(HttpServletRequest request, FieldMnt row) {
        ServletContext context = getServletContext(request);
        AppConfigFile config = new AppConfigFile();
        String oldDict = request.getParameter("FILEDDOLD"),
               newDict = row.fldValue("FILEDD"),
               oldFileName = request.getParameter("FILENAMEOLD"),
               newFileName = row.fldValue("FILENAME"),
               mpowerRoot = MrcUtilComm.mpowerRoot(context),
               oldCssLoc = config.getAppProp(oldDict, "mrc_servlet_config.xml", CSS_LOCATION_PROP),
               newCssLoc = config.getAppProp(newDict, "mrc_servlet_config.xml", CSS_LOCATION_PROP),

               oldCssFile = mpowerRoot + (propExists(oldCssLoc) ? oldCssLoc : MRC_DEFAULT_LOC)
                .replace(DICTIONARY_REPLACEMENT, oldDict) + SEP + oldFileName + ".css",

               newCssFile = mpowerRoot + (propExists(newCssLoc) ? newCssLoc : MRC_DEFAULT_LOC)
                .replace(DICTIONARY_REPLACEMENT, newDict) + SEP + newFileName + ".css";

        Path oldCssPath, newCssPath;

        // "APPS" passes, while "../APPS" or "a/b" fail, so the old path cannot leave its folder
        // through these values.
        if (!isPlainName(oldDict) || !isPlainName(oldFileName)) return;

        if (!oldCssFile.trim().equalsIgnoreCase(newCssFile.trim())) {
            oldCssPath = Paths.get(oldCssFile);
            newCssPath = Paths.get(newCssFile);

            try {
                Files.move(oldCssPath, newCssPath, StandardCopyOption.REPLACE_EXISTING);
                log.debug(oldCssFile + " successfully moved to " + newCssFile);
            } catch (IOException ex) { log.error("File " + oldCssFile + " could not be moved!", ex); }
        }
    }

    private static boolean isPlainName(String name) {
        // A name equal to its own File.getName() has no directory part; "." and ".." are excluded
        // separately because they pass that test.
        return name != null && name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    // Copies the preview file into the dictionary's HTML folder when it is missing there
    public boolean checkForPreview(ServletContext context, String lib, String fileName) {
        String htmlPath = getHTMLPath(context, lib) + SEP + fileName,
               distFilePath = MrcUtilComm.mpowerRoot(context) +
                              SEP +
                              "mrcjava" +
                              SEP +
                              "mrcclasses" +
                              SEP +
                              fileName;

        File htmlFile = new File(htmlPath),
             distFile = new File(distFilePath);

        if (fileName.trim().length() == 0) return false;
        if (htmlFile.isFile()) return true;
        if (!distFile.isFile()) return false;

        try {
            FileUtils.copyFile(distFile, htmlFile);
        } catch (IOException ex) {
            log.error("Failed to copy preview file from " + distFilePath + " to " + htmlPath, ex);
            return false;
        }

        return true;
    }

    private String getHTMLPath(ServletContext context, String lib) {
        String classesFolder = MrcUtilComm.mrcjavaClassFolder(context),
               path = classesFolder + SEP + lib;
        File f = new File(path);

        // Returns null when the lib has no folder under the classes directory.
        if (!f.isDirectory()) return null;

        return path;
    }

    /**
     * Decides the CSS mode from the PC stylesheet property alone, even if the TAB or MOB
     * properties are set.
     */
    public static int getCssVersion(String forLib) {
        String cssFile = getServletProp(forLib, MRC_CSS_PROP_PC);
        return propExists(cssFile) ? MODERN_CSS : OLD_CSS;
    }
    
    public int getDeviceSupport(ServletContext context, String lib) {
    	// Code 5 is the default, which getDeviceArray maps to PC.
    	int defaultDevice = 5;
    	String prop = "Mobile_Options.devices_to_support[@value]";
    	return getConfigProp(context, lib, prop, defaultDevice);
    }
    
    /**
     * Reads the theme from Application_Options and passes RETRO_THEME as the default to
     * getConfigProp.
     */
    public static int getTemplateStyleVersion(ServletContext context, String lib) {
    	int defaultTemplateVersion = RETRO_THEME;
    	String prop = "Application_Options.template_style_version[@value]";
    	return getConfigProp(context, lib, prop, defaultTemplateVersion);
    }

    /**
     * Inserts seed stylesheets into the table for a lib on the caller's connection and leaves it
     * open. Modern libs use ORD_FILES and the template seeds; old libs use the legacy names and
     * their wrapped CSS; the Bootstrap theme switches the list to ORD_FILES_VERSION_3. Names
     * already stored for the lib are skipped.
     */
    public static void insertCSSFromServer(
            ServletContext context,
            Connection conn,
            int dbType,
            String lib,
            int cssVersion,
            Integer themeVersion
            ) {
        String[] files = (cssVersion == MODERN_CSS ? ORD_FILES : ORD_FILES_OLD);
        String scssContent, type = (cssVersion == MODERN_CSS ? MRC_DEFAULT_STYLES : MRC_OLD_STYLES);
        Map<String, String> scss = null;

        if (themeVersion == null) {
        	themeVersion = getTemplateStyleVersion(context, lib);
        }
        if(themeVersion == BOOTSTRAP_THEME) files = ORD_FILES_VERSION_3;
        
        scss = SassUtil.getNewStylesheets(context, type, lib, themeVersion);

        if (scss == null || scss.size() == 0) return;

        // Each insert takes max(FILEID) + 1, so the list order decides the ID order: for a modern,
        // non-Bootstrap lib, mrc_default gets the lowest new ID, then mrc_default_tab, then
        // mrc_default_mob.
        for (String fileName : files) {
            fileName = StringUtils.substringBefore(fileName, "."); // remove extension
            scssContent = scss.get(fileName);
            // Entries missing from the map, such as an absent legacy file, are skipped.
            if (scssContent == null) continue;
            insertCSSIntoDatabase(conn, dbType, lib, fileName, scssContent);
        }
    }

    /**
     * Request overload that always seeds modern CSS and returns the connection through disconnect
     * even if seeding throws.
     */
    public static void insertCSSFromServer(HttpServletRequest request, int themeVersion) {
        ServletContext context = getServletContext(request);
        Connection conn = getConn(request);
        int dbType = getDbType(request);
        String lib = getLib(request);

        try {
            insertCSSFromServer(context, conn, dbType, lib, MODERN_CSS, themeVersion);
        } finally {
            disconnect(conn, request);
        }
    }

    /**
     * Inserts one stylesheet row unless the lib already has one with that exact name. The new row
     * is flagged default, versioned 0.01, stamped with today's date and stores the content after
     * normalizeEOL.
     */
    private static void insertCSSIntoDatabase(
            Connection conn,
            int dbType,
            String lib,
            String fileName,
            String cssContents
    ) {
        String getExistingStr = "select sum(1) from " + SassUtil.getSassFilesTable(dbType) + " where FILEDD = ? and FILENAME = ?",
               getNextSeqStr = "select max(FILEID) + 1 from " + SassUtil.getSassFilesTable(dbType),
               insertCssStr = "insert into " + SassUtil.getSassFilesTable(dbType) + " (FILEID, FILENAME, FILEDESC, FILEDEF, FILEVERS, FILECONT, FILEDD, FILEUSERCT, FILEDATECT) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        int ct = 0, nextSeq = 0;

        try (PreparedStatement getExistingSql = conn.prepareStatement(getExistingStr)) {

            getExistingSql.setString(1, lib);
            getExistingSql.setString(2, fileName);

            try (ResultSet rs = getExistingSql.executeQuery()) {
                // sum(1) is NULL when no row matches and getInt turns NULL into 0, so ct == 0
                // means the name is new. A failed check also leaves ct at 0.
                if (rs.next()) ct = rs.getInt(1);
            }
        } catch (SQLException ex) {
            log.error("Failed to check for existing CSS using " + lib + "/" + fileName, ex);
        }

        if (ct == 0) {
            try (Statement getNextSeqSql = conn.createStatement();
                 ResultSet rs = getNextSeqSql.executeQuery(getNextSeqStr)) {

                // On an empty table max(FILEID) + 1 is NULL, which getInt reads as 0, so the first
                // ID is 0.
                if (rs.next()) nextSeq = rs.getInt(1);
            } catch (SQLException ex) {
                log.error("Failed to get next ID value", ex);
            }

            try (PreparedStatement insertCssSql = conn.prepareStatement(insertCssStr)) {

                insertCssSql.setInt(1, nextSeq);
                insertCssSql.setString(2, fileName);
                insertCssSql.setString(3, "Created by m-Power");
                insertCssSql.setString(4, "Y");
                insertCssSql.setDouble(5, 0.01);
                insertCssSql.setString(6, normalizeEOL(cssContents));
                insertCssSql.setString(7, lib);
                insertCssSql.setString(8, "m-Power");
                // java.sql.Date built from the current time in milliseconds, stored in FILEDATECT.
                insertCssSql.setDate(9, new Date(Calendar.getInstance().getTime().getTime()));

                ct = insertCssSql.executeUpdate();

                if (ct == 0) {
                    log.error("Failed to initialize css in " + lib + ", 0 rows inserted into DB");
                } else {
                    log.info("Inserted css (" + fileName + ") for " + lib); 
                }

            } catch (SQLException ex) {
                log.error("Failed to insert css into table for file " + lib + "/" + fileName, ex);
            }
        } else {
            log.debug("Css already exists for " + lib + ", skipping...");
        }
    }

    /**
     * Seeds legacy CSS rows for every schema whose lib is not yet on modern CSS; ".dbo" is removed
     * from the schema name to get the lib. This does not write current_stylesheet_pc, so
     * getCssVersion still reports OLD_CSS for those libs afterwards.
     */
    public void uploadAllExistingCSS(HttpServletRequest request, Connection conn) throws SQLException {
        List<Schema> schemas = new SchemaList().getMPowerSchemas(conn, getDbType(request), false);

        String schemaName = null;

        for (Schema schema : schemas) {
            schemaName = schema.toString().replace(".dbo", "");
            if (SassUtil.getCssVersion(schemaName) != MODERN_CSS) {
                log.debug(schemaName + " not using modern css, upgrade it now");
                // A null theme lets getTemplateStyleVersion decide per lib.
                insertCSSFromServer(request.getSession().getServletContext(), conn, getDbType(request), schemaName, OLD_CSS, null);
            } else {
                log.debug(schemaName + " already at latest version of CSS, skipping...");
            }
        }
    }

    /**
     * Table name qualified through Application.qualifiedLIB for the LORBEVAN library; the int
     * overload serves callers that have a db type but no request.
     */
    private static String getSassFilesTable(HttpServletRequest request) {
        return Application.qualifiedLIB("LORBEVAN", request) + "SASSFILES";
    }

    private static String getSassFilesTable(int dbType) {
        return Application.qualifiedLIB("LORBEVAN", dbType) + "SASSFILES";
    }
    
    /**
     * Chooses the base stylesheets by template version: below 3 an empty list, above 3 the v2
     * list, and exactly 3 either the base v3 list when no file is given or the imports parsed from
     * fromFile.
     */
    public List<String> getMPowerStylesheets(ServletContext context, String fromFile, int templateVersion) {
    	
        List<String> stylesheets = new ArrayList<>();
        if(templateVersion < 3) return stylesheets;
        
        if(templateVersion > 3) return BOOTSTRAP_V2_STYLESHEETS;
        
    	if(fromFile == null) return BASE_V3_STYLESHEETS;
    	
    	return parseImportsFromFile(context, fromFile);
    }
    
    /**
     * Reads a source file given relative to mrcjava. It returns null when the name is null or
     * shorter than 6 characters after trimming, resolves outside mrcjava, is not a regular file,
     * or cannot be read. Line endings are normalized with normalizeEOL.
     */
    private String getSassServerFileContents(ServletContext context, String file) {
        
    	String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    	String filePath = mpowerRoot + "mrcjava" + SEP + file;
        String fileContents = null;
        File sassFile = new File(filePath);
        File mrcjavaDir = new File(mpowerRoot + "mrcjava");
        
        // The negated condition means the file is read only when every check passes.
        if (!(file == null || file.trim().length() < 6 || !isInsideFolder(mrcjavaDir, sassFile) || !sassFile.isFile())) {
        
	        try {
	        	fileContents = FileUtils.readFileToString(sassFile, StandardCharsets.UTF_8.name());
	        	
	        	if (fileContents != null)
	        		fileContents = normalizeEOL(fileContents); 
	        	
	        } catch (IOException ex) {
	            log.error("Error reading sass file " + filePath, ex);
	        }
	        return fileContents;
        }
        
        return null;
    }
    
    /**
     * Both paths are made absolute and normalized, so ".." segments are resolved before the check.
     * Path.startsWith compares whole name elements, so "mrcjava2" is not inside "mrcjava". A
     * malformed path gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            Path folderPath = folder.toPath().toAbsolutePath().normalize();
            return file.toPath().toAbsolutePath().normalize().startsWith(folderPath);
        } catch (InvalidPathException ex) {
            return false;
        }
    }
    
    public List<String> parseImportsFromFile(ServletContext context, String fromFile) {
    	
    	final String SCSS_PREFIX = "_";
    	final String SCSS_SUFFIX = ".scss";
    	
    	Pattern p = Pattern.compile("^@import\\s+['\"](.+)['\"].*$", Pattern.MULTILINE);
    	List<String> imports = new ArrayList<>();
    	
    	char pathSeparator = '/';
    	String fileContents = getSassServerFileContents(context, fromFile);
    	
    	if (fileContents == null) return imports;
    	
    	// Backslash is used as the separator if the name contains any; otherwise slash.
    	if(fromFile.lastIndexOf('\\') > -1) pathSeparator = '\\';
    	
    	String currentDirectory;
    	
    	if (fromFile.lastIndexOf(pathSeparator) > -1) {
    		// Keeps the trailing separator, so "a/b/c.scss" gives "a/b/" and a bare name gives "".
    		currentDirectory = fromFile.substring(0, fromFile.lastIndexOf(pathSeparator) + 1);
    	} else {
    		currentDirectory = "";
    	}
    	
    	Matcher m = p.matcher(fileContents);
    	
		while (m.find()) {
			StringBuilder importPath = new StringBuilder(currentDirectory);
			String importFile = m.group(1);
			
			// The separator is chosen again for each import, independent of the one used for
			// fromFile.
			pathSeparator = '/';
			if(importFile.lastIndexOf('\\') > -1) pathSeparator = '\\';
			
			if(importFile.lastIndexOf(pathSeparator) > -1) {
				int lastIndex = importFile.lastIndexOf(pathSeparator) + 1;
				importPath.append(importFile.substring(0, lastIndex));
				importFile = importFile.substring(lastIndex);
			}
			
			importPath.append(SCSS_PREFIX + importFile + SCSS_SUFFIX);
    		imports.add(importPath.toString());
    	}
    	   	
    	return imports;
    }
    
    /**
     * Sends a source file as JSON: "imports" and "fileContents" with status 200, or "error" with
     * status 400. Returns an error string only when writing the response fails, otherwise null.
     * The file is read twice, here and again inside parseImportsFromFile.
     */
    public String sendFileResponse(HttpServletRequest request, HttpServletResponse response, String file) {
        
    	Gson gson = new Gson();
        ServletContext context = getServletContext(request);
        List<String> imports = new ArrayList<>();
        Map<String, Object> responseMap = new HashMap<>();

        String fileContents = getSassServerFileContents(context, file);
        
        String error = null;
        
        response.setContentType("text/json; charset=UTF-8");
        
        if (fileContents == null) {
        	
        	String errorInResponse;
        	
        	// Uses the same 6-character threshold as getSassServerFileContents to tell a missing
        	// argument apart from a failed read.
        	if (file == null || file.trim().length() < 6) {
                errorInResponse = "No file passed to retrieve";
            } else {
                errorInResponse = "Failed to retrieve file " + file;
            }
            
        	responseMap.put("error", errorInResponse);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            
        } else {
        	
        	imports = parseImportsFromFile(context, file);
        	responseMap.put("imports", imports);
        	responseMap.put("fileContents", fileContents);
            response.setStatus(HttpServletResponse.SC_OK);
        }
        
        try (PrintWriter w = response.getWriter()) {
	        w.print(gson.toJson(responseMap));
	    } catch (IOException ex) {
	    	error = "Failed to send JSON response";
	    	log.error(error, ex);
	    }
        
        return error;
    }
    
    /**
     * Switches a modern-CSS lib to a non-retro theme. It seeds that theme's files into the table,
     * skipping existing names, then points the PC, TAB and MOB defaults at the theme's seed names
     * and rebuilds the flags. For Bootstrap, PC and TAB become "mrc_default_v3" and MOB
     * "mrc_default_mob". Otherwise it only logs a warning.
     */
    public static void updateTemplateStyleVersion(HttpServletRequest request, Integer themeVersion) {
    	
        Map<String, String> defaults = new HashMap<>();
        String lib = getLib(request);
        int cssVersion = getCssVersion(lib);
        
        if(cssVersion == SassUtil.MODERN_CSS && themeVersion != SassUtil.RETRO_THEME) {
        	
        	// Seeding runs first so that the rows exist when updateDefaultInSassFiles flags the
        	// new default names.
        	SassUtil.insertCSSFromServer(request, themeVersion);
        	
        	if(themeVersion == SassUtil.SKY_THEME) {
        		defaults.put("PC", MRC_DEFAULT_STYLESHEET_PC.replace(".scss", ""));
            	defaults.put("TAB", MRC_DEFAULT_STYLESHEET_TAB.replace(".scss", ""));
            	defaults.put("MOB", MRC_DEFAULT_STYLESHEET_MOB.replace(".scss", ""));
        	} else if(themeVersion == SassUtil.BOOTSTRAP_THEME) {
        		defaults.put("PC", MRC_DEFAULT_STYLESHEET_VERSION_3.replace(".scss", ""));
            	defaults.put("TAB", MRC_DEFAULT_STYLESHEET_VERSION_3.replace(".scss", ""));
            	defaults.put("MOB", MRC_DEFAULT_STYLESHEET_MOB.replace(".scss", ""));
        	}
        	
        	// For a theme other than SKY_THEME or BOOTSTRAP_THEME the map stays empty, so no
        	// properties are written but the flags are still rebuilt from the existing config.
        	SassUtil.updateDefaultFilesForDictionary(request, defaults);
        	
        } else {
        	log.warn("Trying to change template style version in an old CSS dictionary (" + lib + ")");
        }
    }
}

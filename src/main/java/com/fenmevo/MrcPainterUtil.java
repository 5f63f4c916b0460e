package com.fenmevo;

import GARTANIA.MRC001Base;
import GARTANIA.MRCConnPool;
import GARTANIA.MRCConnUser;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.js.painter.AppField;
import GARTANIA.js.painter.FieldList;
import GARTANIA.js.painter.SelData;
import GARTANIA.oth.Application;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Util;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserRole;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.XmlElement;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.Auditing;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCPRIV;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***************************************************************************************************
 * This is a class that provides main functionality for saving and retrieving files in mrcpainter to
 * the file directory.
 * This is not the only java class that is used for m-Painter, but most of the functionality
 * for access to the file system is contained in this class
 *
 *
 **************************************************************************************************/
public class MrcPainterUtil {
    private static Logger log = LogManager.getLogger(MrcPainterUtil.class);
    /**
     * Platform path separator used to build most paths here; paths are plain string
     * concatenations, so each folder step must be joined with it explicitly.
     */
    private static String sep = File.separator;

    /**
     * Editing-mode codes. getSourceMode returns 0 or 1, which match WYSIWYG_START and SRC_ONLY by
     * value, and getHiddenFields echoes the mode into the hidden 'source' input.
     */
    public static final int WYSIWYG_START = 0;
    public static final int SRC_ONLY = 1;
    public static final int SRC_START = 2;

    /**
     * Content captured by loadFile while it reads a page: the header file is kept here and the
     * footer and stylesheet in the two fields below. getHiddenFields reads all three, so they are
     * per-instance state that depends on call order.
     */
    private String headStr;
    private String footStr;
    private String styleStr;

    /**
     * Handles a save post. The editor text comes from 'editor1' and the target from 'lib' and
     * 'file', and the response is an HTML fragment: a div with class is-success or is-error whose
     * hidden inputs tell the client which dialog to show. The file is written, versioned, audited
     * and optionally compiled only after the sign-in, containment and date checks have passed.
     */
    public static void saveFile(HttpServletRequest request, HttpServletResponse response) {
        HttpSession ses = request.getSession();
        ServletContext context = ses.getServletContext();
        // Stamps are compared as formatted strings at one-second resolution. The client must send
        // back in 'lastModified' exactly the string it was last given.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        MRCConnUser mrcuser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
        File theFile = null;
        String libName = Util.getRequestParam(request, "lib", null);
        String fileName = Util.getRequestParam(request, "file", null);
        String pgmName = Util.getRequestParam(request, "pgm", null);
        String fileStr = Util.getRequestParam(request, "editor1", null);
        String compile = Util.getRequestParam(request, "compile", null);
        // Only the text 'true', in any case, turns on overwrite. A missing parameter or any other
        // value keeps the date check.
        String forceOverwriteStr = Util.getRequestParam(request, "forceOverwrite", "false");
        String saveLastModified = Util.getRequestParam(request, "lastModified", null);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + libName;
        String springpath = request.getParameter("springpath");
        String suffix = "";
        String responseHTML = "";
        String err = null;
        Boolean forceOverwrite = forceOverwriteStr.equalsIgnoreCase("true");

        if (forceOverwrite) {
            log.info("Ignoring file modified dates as forceOverwrite was passed");
        }

        response.setContentType("text/html");

        // A missing or blank body counts as nothing to save: the method returns before the writer
        // is opened, so the response has no error div.
        if (fileStr == null || fileStr.trim().length() == 0) {
            return;
        }

        // On cloud installs the library folder comes from CloudUtil.appClassLocation, and libRoot
        // becomes that location, so the containment check tests against it instead of
        // WEB-INF/classes.
        String libRoot = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes";
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, libName) + sep + libName;
            libRoot = CloudUtil.appClassLocation(mpowerRoot, libName);
        }
        String baseDir = path;
        String file = path + sep + fileName;
        // The three shared stylesheets live under mrcclasses/<lib> instead of the classes library
        // folder, so both the base folder and the root used for the containment check move there.
        // These special cases run in order, and a later match overrides an earlier one.
        if (fileName.equals("mrc_servlet_stylesheet.css") || fileName.equals("mrc_servlet_stylesheet_mobile.css") || fileName.equals("mrc_servlet_stylesheet_tablet.css")) {
            libRoot = mpowerRoot + "mrcjava" + sep + "mrcclasses";
            baseDir = libRoot + sep + libName;
            file = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + libName + sep + fileName;
        }
        // springpath serves as the base folder exactly as given and is joined to the file name
        // with no separator, so it has to end with one. libRoot becomes the mrcwebgui or mrcjava
        // classes folder depending on whether springpath mentions mrcwebgui.
        if (fileName.indexOf("mrc-spring-context.xml") > -1) {
            // The spring context files are those of the two contexts (mrcjava and mrcwebgui), in their classes.
            libRoot = mpowerRoot + (StringUtils.contains(springpath, "mrcwebgui") ? "mrcwebgui" : "mrcjava") + sep + "WEB-INF" + sep + "classes";
            baseDir = springpath;
            file = springpath + fileName;
        }
        // Configuration files go to proddata/conf. libRoot is set to null, so for them only the
        // file-in-folder check runs and not the folder-in-root check.
        if (fileName.startsWith("mpower-config-")) {
            libRoot = null;
            baseDir = mpowerRoot + "proddata" + sep + "conf";
            file = mpowerRoot + "proddata" + sep + "conf" + sep + fileName;
        }

        String lastModified;
        try (PrintWriter out = response.getWriter()) {
            theFile = new File(file);
            // File.lastModified gives 0 for a missing file, which formats to the epoch instant.
            // The isFile check below turns off the date comparison for a missing file, so a new
            // file can be saved without a matching stamp.
            lastModified = sdf.format(theFile.lastModified());

            if (!theFile.isFile()) {
                forceOverwrite = true;
            }

            // With no user object in the session, the client gets the signedOutError dialog and
            // nothing is written.
            if (mrcuser == null) {
                responseHTML = "<div class=\"is-error\">";
                responseHTML += hiddenInput("errorMsg", "errorMsg", "You are no longer signed in");
                responseHTML += hiddenInput("errorDialog", "errorDialog", "signedOutError");
                responseHTML += "</div>";

                out.write(responseHTML);
                return;
            }

            // Two containment rules: the file must resolve inside its base folder, and the base
            // folder inside its root. For example, file=../x.html resolves one level above the
            // library folder and is rejected with 'Invalid file location'.
            if (!isInside(baseDir, file) || (libRoot != null && !isInside(libRoot, baseDir))) {
                log.error("File " + fileName + " is outside of its folder");
                responseHTML = "<div class=\"is-error\">";
                responseHTML += hiddenInput("errorMsg", "errorMsg", "Invalid file location");
                responseHTML += hiddenInput("errorDialog", "errorDialog", "otherError");
                responseHTML += "</div>";

                out.write(responseHTML);
                return;
            }

            // Unless overwrite is forced, the client's stamp must equal the current one on disk. A
            // missing or different stamp, for example after someone else saved in between, returns
            // the current stamp in newLastModified together with datesDoNotMatchError.
            if (!forceOverwrite && (saveLastModified == null || !lastModified.equals(saveLastModified))) {
                responseHTML = "<div class=\"is-error\">";
                responseHTML += hiddenInput("newLastModified", "newLastModified", lastModified);
                responseHTML += hiddenInput("errorMsg", "errorMsg", "File modified dates do not match");
                responseHTML += hiddenInput("errorDialog", "errorDialog", "datesDoNotMatchError");
                responseHTML += "</div>";

                out.write(responseHTML);
                return;
            }

            try {
                // The body is written as UTF-8, replacing the whole file.
                FileUtils.writeStringToFile(theFile, fileStr, "UTF-8");

                // A copy is stored through MrcPostData.saveVersion under the signed-in user and
                // the posted program name. The suffix is passed as an empty string.
                MrcPostData.saveVersion(mpowerRoot, libName, fileStr, fileName, mrcuser.getUser(), pgmName, suffix);

                responseHTML = "<div class=\"is-success\">";
                // The stamp is read again after the write, so the success response carries the new
                // value the client must send with its next save.
                lastModified = sdf.format(theFile.lastModified());

                responseHTML += hiddenInput("lastModified", "lastModified", lastModified);
                responseHTML += "</div>";

                // The audit values come from the session. The application number and qtype are put
                // there by sourcePage or getSourceMode when the editor opens, so this step depends
                // on one of them having run in this session.
                String appSchema = Application.getAPPLLIB(request);
                String userName = (String) ses.getAttribute("MRCUSER");
                String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
                String qtype = (String) ses.getAttribute("keyqtype001");

                // Audit saving of file on server - still need to know which file is being changed
                Object extraData = fileDesc(qtype, fileName) + " changed";
                // keyappnumber001 holds the application number as decimal text, for example '12'
                // for R00012.
                int retrn = Integer.parseInt((String) ses.getAttribute("keyappnumber001"));

                GARTANIABaseServlet serv = new GARTANIABaseServlet();
                // A connection is taken just for the audit record and released afterwards through
                // the same servlet object.
                Connection conn = serv.getConn(request, " ");
                Auditing.auditAppChange(conn, qtype,retrn, "HTML", extraData, userName, userLib, appSchema);

                serv.disconnect(conn, request);

            } catch (IOException ex) {
                // A failed write or version save reports the exception message with the otherError
                // dialog, and skips both the compile and the CSS/JS save.
                log.error("Failed to save file " + fileName, ex);
                responseHTML = "<div class=\"is-error\">";
                responseHTML += hiddenInput("errorMsg", "errorMsg", ex.getMessage());
                responseHTML += hiddenInput("errorDialog", "errorDialog", "otherError");
                responseHTML += "</div>";

                out.write(responseHTML);
                return;
            }

            // With compile=1 the saved file is compiled. Any compiler message is printed ahead of
            // the success div, and the saved file stays in place whatever the compiler reports.
            if (compile != null && "1".equals(compile)) {
                err = doCompile(mpowerRoot, file);
                if (err != null) {
                    out.println(err);
                }
            }
            // The program's own CSS and JS files are updated after a successful save; see
            // doCSSandJSSave for how an empty value is treated.
            doCSSandJSSave(libName,pgmName,request,mpowerRoot);
            out.write(responseHTML);

        }catch (IOException ex){
            // Failure to obtain the response writer is logged, and the client receives no
            // fragment.
            log.error("Failed to return response to m-Painter on save file",ex);
        }
    }

    /**
     * Writes the program's companion stylesheet and script to mrcclasses/<lib>/<pgm>/css/<pgm>.css
     * and js/<pgm>.js, from the cssStr and jsStr request parameters.
     */
    public static void doCSSandJSSave(String lib, String pgm, HttpServletRequest request, String mpowerRoot){
        String path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + pgm;
        String cssFilePath = path + sep + "css" + sep + pgm +".css";
        String jsFilePath = path + sep + "js" + sep + pgm +".js";
        String jsStr = Util.getRequestParam(request,"jsStr","");
        String cssStr = Util.getRequestParam(request,"cssStr","");

        File cssFile = new File(cssFilePath);
        File jsFile = new File(jsFilePath);

        try {
            String libRoot = mpowerRoot + "mrcjava" + sep + "mrcclasses";
            // A lib or pgm containing '..' could move these paths out of mrcclasses. If any of the
            // three checks fails, the method logs and returns without writing either file.
            if (!isInside(libRoot, path) || !isInside(path, cssFilePath) || !isInside(path, jsFilePath)) {
                log.error("CSS and JS files for " + pgm + " are outside of their folder");
                return;
            }

            // A non-empty value is written. An empty value is written only when the file already
            // exists, which empties it, so clearing the editor clears the file while a program
            // with no file does not get an empty one created.
            if (!cssStr.equals("") || (cssFile.exists() && cssStr.equals(""))) {
                FileUtils.writeStringToFile(cssFile, cssStr, "UTF-8");
            }

            if (!jsStr.equals("") || (jsFile.exists() && jsStr.equals(""))) {
                FileUtils.writeStringToFile(jsFile, jsStr, "UTF-8");
            }
        }catch (IOException e){

            e.printStackTrace();

        }
    }

    /**
     * Resolves both paths canonically, which folds '..' steps and symbolic links, then accepts the
     * file when it equals the base or starts with the base plus a separator. A null on either side
     * returns false, and canonicalisation errors reach the caller as IOException.
     */
    private static boolean isInside(String base, String file) throws IOException {
        if (base == null || file == null) {
            return false;
        }
        String basePath = new File(base).getCanonicalPath();
        String filePath = new File(file).getCanonicalPath();
        // The trailing separator keeps sibling folders apart: /a/lib2/x is not inside /a/lib,
        // because it does not start with '/a/lib/'.
        String prefix = basePath.endsWith(sep) ? basePath : basePath + sep;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    // Get appropriate description for each application type
    public static String fileDesc(String qtype, String file) {
        String desc = file;

        // Objects.equals accepts a null qtype, which matches no branch, so the name is returned
        // unchanged.
        if (Objects.equals("I", qtype)) {
            if (file.endsWith("s.html")) {
                desc = "Data List";
            } else if (file.endsWith("m.html")) {
                desc = "Single Row View";
            } else if (file.endsWith("d.html")) {
                desc = "Selection Dialog";
            } else if (file.endsWith("s_detail.html")) {
                desc = "Detail List View";
            }
        } else if (Objects.equals("R", qtype)) {
            // For reports, the prompt page ends in s.html and is tested first. Any other .html,
            // such as R00012.html or R00012_mob.html, is labelled as report output.
            if (file.endsWith("s.html")) {
                desc = "Prompt Page";
            } else if (file.endsWith(".html")) {
                desc = "Report Output";
            }
        } else if (Objects.equals("S", qtype)) {
            if (file.endsWith("s.html")) {
                desc = "Prompt Page";
            }
        } else if (Objects.equals("M", qtype)) {
            if (file.endsWith("s.html")) {
                desc = "Data List";
            } else if (file.endsWith("m.html")) {
                desc = "Single Row Form";
            } else if (file.endsWith("d.html")) {
                desc = "Selection Dialog";
            } else if (file.endsWith("s_detail.html")) {
                desc = "Detail List View";
            }
        }

        return desc;
    }

    /**
     * Builds a compiler argument line and passes it to MrcJavaCompiler with the install root,
     * returning that compiler's result. saveFile prints the result when it is not null.
     */
    private static String doCompile(String mpowerRoot, String filename) {
        String osname = java.lang.System.getProperty("os.name");
        String jarSep = ";";
        String quote = "\"";
        // os.name is matched by substring. Names containing 'OS/400', or 'inux' in any case, use
        // ':' between directories; any other name uses ';'.
        if (osname.indexOf("OS/400") >= 0 || osname.toLowerCase().indexOf( "inux") >= 0){
            jarSep = ":";
        }
        if (osname.indexOf("400") >= 0 || osname.toLowerCase().indexOf( "inux") >= 0){
            quote = "";
        }

        // The classpath is the WEB-INF/classes folder plus a trailing '.' element. Quotes wrap it
        // only on hosts where quote was not cleared above.
        String classPath = quote + mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "." + quote;
        String extDir = " -extdirs " + quote
                + mpowerRoot + "proddata" + sep + "lib" + jarSep
                + mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "lib" + jarSep + quote;
        // Warnings and lint output are switched off, so the returned text holds only what the
        // compiler reports beyond them.
        String cp = "-nowarn -Xlint:none -classpath " + classPath + extDir;
        String cmdLine = cp + " " + quote + filename + quote;
        log.info("Compile Java using string:\n" + cmdLine);

        MrcJavaCompiler jc = new MrcJavaCompiler(cmdLine, 1);
        jc.setMpowerRoot(mpowerRoot);
        return jc.doCompile();
    }

    /**
     * Loads the page named by the request for editing. The name comes from 'file' or, failing
     * that, the program's default page. It returns a message string instead of content when no app
     * is given or no library is known, and throws FileNotFoundException for a missing or
     * out-of-folder file. The loaded text then gets the two text repairs below.
     */
    public String fileString(ServletContext context, HttpServletRequest request) throws FileNotFoundException{
        String lib = userLib(request);
        String app = Util.getRequestParam(request, "app", null);
        String parmFilename = Util.getRequestParam(request, "file", null);
        String filename = fileName(request);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String loc = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
        String libRoot = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes";
        String filestr = "file parm not passed";

        AppServletConfig appConfig = new AppServletConfig();
        Object [] appParts = parseAppString(app);
        // The property file is the program id from the app string plus p.xml, for example
        // classes/<lib>/R00012p.xml.
        String appProp = loc + sep + appParts[0] + "p.xml";

        if (filename == null) {
            return filestr;
        }

        // list_page_type=1 selects the responsive list page. With no explicit 'file', app I7 then
        // opens I00007s_detail.html instead of I00007s.html.
        int listPageMode = Integer.parseInt(appConfig.appPropertyValue(appProp, "Program_Options.list_page_type[@value]", "0"));

        // Check for new list page
        if (listPageMode == 1 && parmFilename == null) {
            // Load _detail file names for new list page
            filename = fileName(request, listPageMode);
        }

        if (lib == null) {
            return "Not signed into m-Power";
        }

        if (CloudUtil.isCloud()) {
            loc = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
            libRoot = CloudUtil.appClassLocation(mpowerRoot, lib);
        }
        String file = loc + sep + filename;
        // With versions=2 the same file name is read from the program's version folder instead of
        // the library folder.
        String versions = Util.getRequestParam(request, "versions", "");
        if ("2".equals(versions)) {
            String pgm = (String) appParts[0];
            String verFolder = MrcPostData.versionFolder(mpowerRoot, lib, pgm);
            file = verFolder + sep + filename;
        }
        try {
            // The checked path is built from the library folder and the file name, so a name such
            // as ../../x is rejected before any read.
            if (!isInside(libRoot, loc) || !isInside(loc, loc + sep + filename)) {
                throw new FileNotFoundException("File " + filename + " is outside of its folder");
            }
            filestr = loadFile(loc, file, context, lib);
        } catch (FileNotFoundException ex) {
            log.error("Failed to load file " + file, ex);
            throw ex;
        } catch (IOException ex) {
            log.error("Failed to load file " + file, ex);
            throw new FileNotFoundException(ex.getMessage());
        }

        // call fix formating here for empty span tags missing the &nbsp; character
        // Also fixes the linkedtype dmlie# files that show up with double quote after value
        Pattern datePatt = Pattern.compile("(<span [^>]*?>)(\\s*</span>)");
        Matcher m = datePatt.matcher(filestr);
        while (m.find()){
            String span1 = m.group(1);
            String find = span1 + m.group(2);
            String repl = span1 + "&nbsp;</span>";
            filestr = StringUtils.replace(filestr, find, repl);
        }

        // Also fix linkedtype dmlie# files. They display with two double quotes but only one or single quotes
        // are allowed.
        datePatt = Pattern.compile("(linkedtype=\")(\\w)\"\"");
        m = datePatt.matcher(filestr);
        while (m.find()){
            String span1 = m.group(1);
            String find = span1 + m.group(2) + "\"\"";
            String repl = span1 + m.group(2) + "\"";
            filestr = StringUtils.replace(filestr, find, repl);
        }

        return filestr;
    }

    /**
     * Resolves a file name to a full path using the rules saveFile applies: cloud location, spring
     * path, shared stylesheets and configuration files. It returns null when lib or the name is
     * missing, when the path leaves its folder, or when canonical resolution fails.
     * getHiddenFields uses it for the stamp and fileString2 for reading.
     */
    private String fileLoc(HttpServletRequest request, ServletContext context, String fileName) {
        String lib = userLib(request);
        String springpath = Util.getRequestParam(request, "springpath", null);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String loc = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
        String libRoot = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes";

        if (lib == null) {
            return null;
        }
        if (fileName == null) {
            return null;
        }
        if (CloudUtil.isCloud()) {
            loc = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
            libRoot = CloudUtil.appClassLocation(mpowerRoot, lib);
        }
        // Any springpath parameter moves the location here, whatever the file name. The stylesheet
        // and configuration cases below run afterwards and override it.
        if (springpath != null) {
            // The spring context files are those of the two contexts (mrcjava and mrcwebgui), in their classes.
            libRoot = mpowerRoot + (springpath.contains("mrcwebgui") ? "mrcwebgui" : "mrcjava") + sep + "WEB-INF" + sep + "classes";
            loc = springpath;
        }
        String file = loc + sep + fileName;
        // The shared stylesheets use mrcclasses/<lib> as both the folder and the file location,
        // with mrcclasses as the root for the containment check.
        if  (fileName.equals("mrc_servlet_stylesheet.css") || fileName.equals("mrc_servlet_stylesheet_mobile.css") || fileName.equals("mrc_servlet_stylesheet_tablet.css")) {
            libRoot = mpowerRoot + "mrcjava" + sep + "mrcclasses";
            loc = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib;
            file = loc + sep + fileName;
        }
        if (fileName.startsWith("mpower-config-")) {
            libRoot = null;
            loc = mpowerRoot + "proddata" + sep + "conf";
            file = loc + sep + fileName;
        }
        try {
            // libRoot is null for configuration files, so they are tested only against
            // proddata/conf.
            if (!isInside(loc, file) || (libRoot != null && !isInside(libRoot, loc))) {
                log.error("File " + fileName + " is outside of its folder");
                return null;
            }
        } catch (IOException ex) {
            log.error("Failed to locate file " + fileName, ex);
            return null;
        }
        return file;
    }

    /**
     * Reads a file located by fileLoc as whole text, without the stylesheet, header or footer
     * inlining that loadFile performs. It is used for Java, XML and hand-code source.
     */
    public String fileString2(ServletContext context, HttpServletRequest request, String filename) {
        String lib = userLib(request);
        String filestr = "File parm not passed";
        String file = fileLoc(request, context, filename);

        if (lib == null) {
            return "Not signed into m-Power";
        }

        if (file == null) {
            return filestr;
        }

        filestr = "File " + filename + " does not exist";
        File file0 = new File(file);
        try {
            // This overload reads with the platform default charset, whereas loadFile and
            // fileContent read UTF-8. If the read fails, the 'does not exist' message set above is
            // returned.
            filestr = FileUtils.readFileToString(file0);
        } catch (IOException ex) {
            log.error("Failed to read file " + file, ex);
        }

        return filestr;
    }

    /**
     * Reads a page line by line as UTF-8 and rebuilds it with CRLF endings. The first line holding
     * link_user_file= gets the linked stylesheet block appended and copied into styleStr. Lines
     * holding header_user_file= or footer_user_file= fill headStr or footStr but are copied to the
     * output unchanged.
     */
    public String loadFile(String loc, String file, ServletContext context, String lib) throws FileNotFoundException {
        StringBuilder htmlFile = new StringBuilder();
        boolean foundStylesheet = false;

        try (BufferedReader br = this.getBufferedReader(file)) {
            // getBufferedReader returns null for a file it cannot open, and a null resource in
            // try-with-resources is not closed. Throwing here lets the catch below try the s.html
            // fallback.
            if (br == null) {
                throw new FileNotFoundException("File " + file + " does not exist");
            }

            // For a file stream, ready() turns false at end of file, which ends the loop.
            while (br.ready()) {
                String line = br.readLine();

                // Only the first stylesheet link is expanded; later lines holding link_user_file=
                // are copied as they are.
                if (line.indexOf("link_user_file=") >= 0 && !foundStylesheet) {
                    String linkFile = getLinkFile("link_user_file", line, loc, context, lib);
                    // Save stylesheet content for the hidden fields.
                    this.styleStr = linkFile;
                    line += linkFile;
                    foundStylesheet = true;
                } else if (line.indexOf("header_user_file=") >= 0) {
                    getExternalFile("header_user_file", line, loc);
                } else if (line.indexOf("footer_user_file=") >= 0) {
                    getExternalFile("footer_user_file", line, loc);
                }

                htmlFile.append(line + "\r\n");
            }
        } catch (FileNotFoundException ex) {
            // Example: R00012s.html is missing, so R00012.html is tried. If the fallback does not
            // exist either, the method returns the empty buffer. A name not ending in s.html
            // rethrows.
            if (file.endsWith("s.html")) {
                // No "s" page exists, so fall back to the plain ".html" page if there is one.

                file = StringUtils.replace(file, "s.html", ".html");
                if (new File(file).exists()) {
                    return loadFile(loc, file, context, lib);
                }
            } else {
                throw ex;
            }
        } catch (IOException ex) {
            // A read error part-way through appends the error message after the lines read so far,
            // and that text is returned as content.
            htmlFile.append(ex.getMessage());
            log.error("Failed to load file " + file, ex);
        }

        return htmlFile.toString();
    }

    public String fileContent(String file) {
        StringBuilder sb = new StringBuilder();
        String line = null;
        try (BufferedReader br = getBufferedReader(file)) {
            if (br == null) {
                return file + " not found";
            }
            // readLine returning null ends the loop here, unlike loadFile's ready() test.
            while ((line = br.readLine()) != null) {
                sb.append(line + "\r\n");
            }
        } catch (IOException ex) {
            sb.append(ex.getMessage());
            log.error("Failed to get contents of file" + file, ex);
        }
        return sb.toString();
    }

    /**
     * Opens the file as UTF-8 text. It returns null after logging when the file cannot be opened,
     * so each caller must check for null; the caller owns and closes the reader.
     */
    public BufferedReader getBufferedReader(String file) {
        InputStream in = null;
        Reader reader = null;
        try {
            in = new FileInputStream(file);
            reader = new InputStreamReader(in, "UTF-8");
            return new BufferedReader(reader);
        } catch (UnsupportedEncodingException ex) {
            log.error("Failed to read file " + file, ex);
        } catch (FileNotFoundException ex) {
            log.error("File " + file + " not found", ex);
        }

        return null;
    }

    /**
     * A non-blank 'lib' request parameter wins; otherwise the session's keymrcdct attribute is
     * used, and that is null when neither is set.
     */
    public static String userLib(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String lib = Util.getRequestParam(request, "lib", null);
        if (lib != null && lib.trim().length() > 0) {
            return lib;
        }
        return (String) session.getAttribute("keymrcdct");
    }

    /**
     * Builds the stylesheet block that loadFile appends. The quoted value after nameE names a file
     * in loc, and the content is wrapped between BEGIN_DESIGN_STYLE and END_DESIGN_STYLE comment
     * lines.
     */
    String getLinkFile(String nameE, String line, String loc, ServletContext context, String lib) {
        String fileN = getStringValue(nameE, line, "");
        String extFile = loc + sep + fileN;
        if (fileN.equals("mrc_servlet_stylesheet_css.html")) {
            String mpowerRoot = MrcUtilComm.mpowerRoot(context);
            String loc0 = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib;
            extFile = loc0 + sep + "mrc_servlet_stylesheet.css";
        }
        String content = fileContent(extFile);
        line = "<!-- BEGIN_DESIGN_STYLE DEFAULT CSS FILE-->\n"
                + content
                + "\n<!-- END_DESIGN_STYLE -->";

        return line;
    }

    /**
     * Loads the header or footer file named in the line from loc and saves it in headStr or
     * footStr, chosen by nameE. It returns the content wrapped in a div whose id is nameE and
     * whose name is the file name.
     */
    String getExternalFile(String nameE, String line, String loc) {
        String fileN = getStringValue(nameE, line, "");
        String tf = "false";
        // The div is content-editable only when the line mentions _editable anywhere.
        if (line.indexOf("_editable") >= 0) {
            tf = "true";
        }
        String extFile = loc + sep + fileN;
        line = fileContent(extFile);
        // Each '<link ' tag in the loaded content is renamed to '<link-mrcencode ', for the stored
        // copy as well as the returned one.
        if (line.indexOf("<link ") >= 0) {
            line = StringUtils.replace(line, "<link ", "<link-mrcencode ");
        }

        if (nameE.equals("header_user_file")) {
            this.headStr = line;
        } else if (nameE.equals("footer_user_file")) {
            this.footStr = line;
        }

        line = "<div id=\"" + nameE + "\" name=\"" + fileN + "\" contenteditable=\"" + tf + "\">\n"
                + line + "</div>\n";
        return line;
    }

    // Make formating of the top of the page match the bottom of the page for table tags.
    String formatHead(String sfile) {
        // Example: for 'A (Ends in the Footer) <table x><tr><td>B', the text from '<table' through
        // '><tr><td>' is removed, giving 'A (Ends in the Footer) B'. A marker at index 0 or a
        // missing table leaves the text unchanged.
        int pos = 0;
        int pos1 = 0;
        if (sfile.length() > 0) {
            pos = sfile.indexOf("(Ends in the Footer)");
            if (pos > 0) {
                pos = sfile.indexOf("<table", pos);
                if (pos >= 0) {
                    pos1 = sfile.indexOf("><tr><td>", pos);
                    if (pos1 > pos) {
                        // 9 is the length of '><tr><td>', so the cut resumes just after that
                        // sequence.
                        sfile = sfile.substring(0, pos) + sfile.substring(pos1 + 9);
                    }
                }
            }
        }
        return sfile;
    }

    // Make formating of the bottom of the page match the top of the page for table tags.
    String formatFoot(String sfile) {
        // When '(Begins in the Header)' appears after index 0, every '</td></tr></table>' in the
        // text is removed, not only the first.
        if (sfile.length() > 0 && sfile.indexOf("(Begins in the Header)") > 0) {
            sfile = StringUtils.replace(sfile, "</td></tr></table>", "");
        }
        return sfile;
    }

    /**********************************************************************************************
     *                                                                                             *
     * @param nameEqual nameEqual looks like description
     * @return - Function returns value of name like description.
     **********************************************************************************************/
    public String getStringValue(String nameEqual, String lineString, String defString) {
        // Returns the trimmed quoted value after nameEqual. Example: for the line 'x
        // header_user_file="top.html" y' and the name header_user_file, the result is 'top.html'.
        // An absent name, no quote after '=', an unclosed quote, or an empty or blank value
        // returns defString.
        int pos = lineString.indexOf(nameEqual);
        String result = "";
        if (pos >= 0) {
            // The '=' search starts at the name, so it finds the first '=' after it, even if other
            // text comes between them.
            pos = lineString.indexOf('=', pos);
            if (pos > 0) {
                String temp = lineString.substring(pos).trim();
                // The scan skips everything up to the first single or double quote, and the
                // closing quote must be of the same kind.
                for (int i = 0; i < temp.length(); i++) {
                    char c = temp.charAt(i);
                    if (c == '\"' || c == '\'') {
                        temp = temp.substring(i).trim();
                        char quot = c;
                        int len = temp.length();
                        // A quoted value needs at least one character between its quotes. With
                        // '""' the length is 2 and the result stays empty, so defString is
                        // returned.
                        if (len > 2) {
                            pos = temp.indexOf(quot, 1);
                            if (pos >= 2) {
                                result = temp.substring(1, pos).trim();
                            } else {
                                result = "";
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Both an empty and a whitespace-only value fall back to defString.
        if (result == null || result.trim().length() == 0) {
            result = defString;
        }
        return result;
    }

    /**
     * Builds the hidden inputs the editor page reads: application identity, paths, the captured
     * stylesheet, header and footer, program JS and CSS, file lists by device and language, field
     * metadata, roles, privileges, editor settings, and the raw program and global XML. Most
     * values are HTML-escaped to fit inside a value attribute. It returns an empty string when no
     * file can be named, that is, when 'app' is missing.
     */
    public String getHiddenFields(ServletContext context, HttpServletRequest request, int sourceMode) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String [] fileName0 = new String [1];
        String lib = userLib(request);
        String app = Util.getRequestParam(request, "app", null);
        String parmFilename = Util.getRequestParam(request, "file", null);
        String file = fileName(request);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
        String appContext = "mrcjava";
        String hiddenFields = "";
        String deploy = "0";
        String preview = "0";
        String compile = "0";
        String propStr = "";
        // These read the fields loadFile filled. Without an earlier load on this instance they are
        // null, and the inputs do not hold page content.
        String styleStr = StringEscapeUtils.escapeHtml(this.styleStr);
        String headerStr = StringEscapeUtils.escapeHtml(headStr);
        String footerStr = StringEscapeUtils.escapeHtml(footStr);

        AppServletConfig appConfig = new AppServletConfig();
        Object [] appParts = parseAppString(app);
        String appProp = path + sep + appParts[0] + "p.xml";

        if (file == null) {
            return hiddenFields;
        }

        // The same list_page_type rule as fileString applies, so both choose the same default
        // page.
        int listPageMode = Integer.parseInt(appConfig.appPropertyValue(appProp, "Program_Options.list_page_type[@value]", "0"));

        // Check for new list page
        if (listPageMode == 1 && parmFilename == null) {
            // Load _detail file names for new list page
            file = fileName(request, listPageMode);
        }

        // pgmName returns the program's dictionary name; it is the prefix for the JS and CSS paths
        // and the file listings below.
        String pgm = pgmName(request, context);
        // use pgm description for program name for outputs
        if (app.startsWith("A")) {
            pgm = app.substring(0, app.length() -1);
        }
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        hiddenFields += hiddenInput("app", "app", StringEscapeUtils.escapeHtml(app));
        hiddenFields += hiddenInput("lib", "lib", StringEscapeUtils.escapeHtml(lib));
        hiddenFields += hiddenInput("retrnp", "retrnp", "" + retrn);
        hiddenFields += hiddenInput("qtype", "qtype", qtype);
        hiddenFields += hiddenInput("pgm", "pgm", StringEscapeUtils.escapeHtml(pgm));
        hiddenFields += hiddenInput("source", "source", Integer.toString(sourceMode));
        hiddenFields += hiddenInput("errorFromServerForDialog", "errorFromServerForDialog", "");
        // flag for force overwrites
        hiddenFields += hiddenInput("forceOverwrite", "forceOverwrite", "");

        // Get record conditions for all selection fields in an R8 program
        if (qtype.equals("R")) {
            String recordSelections = this.getRecordSelections(request, lib, app);
            hiddenFields += hiddenInput("recordSelections", "recordSelections", recordSelections);
        }

        // On cloud installs the path points at the app's class location, and appContext becomes
        // the library name in lower case instead of mrcjava.
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
            appContext = lib.toLowerCase();
        }
        hiddenFields += hiddenInput("appContext", "appContext", StringEscapeUtils.escapeHtml(appContext));
        hiddenFields += hiddenInput("path", "path", StringEscapeUtils.escapeHtml(path));
        hiddenFields += hiddenInput("deploy", "deploy", deploy);
        hiddenFields += hiddenInput("preview", "preview", preview);
        hiddenFields += hiddenInput("compile", "compile", compile);
        hiddenFields += hiddenInput("propStr", "propStr", propStr);
        hiddenFields += hiddenInput("styleStr", "styleStr", styleStr);
        hiddenFields += hiddenInput("headerStr", "headerStr", headerStr);
        hiddenFields += hiddenInput("footerStr", "footerStr", footerStr);

        // Add Js and CSS strings to hidden fields
        String jsStr = this.getAppJS(lib, pgm, mpowerRoot);
        jsStr = StringEscapeUtils.escapeHtml(jsStr);

        String cssStr = this.getAppCSS(lib, pgm, mpowerRoot);
        cssStr = StringEscapeUtils.escapeHtml(cssStr);

        hiddenFields += hiddenInput("jsStr", "jsStr", jsStr);
        hiddenFields += hiddenInput("cssStr", "cssStr", cssStr);

        // When the program name is empty, the file name is used as the listing prefix.
        String pgm0 = ("".equals(pgm) ? file : pgm);
        // appFileList returns the names joined with ';' and writes the file to open into
        // fileName0[0]. That name can differ from the request when only a mobile or tablet variant
        // exists, and the hidden 'file' input and the stamp below both use it.
        String fileList = appFileList(path, file, pgm0, qtype, fileName0);

        hiddenFields += hiddenInput("fileList", "fileList", fileList);
        file = fileName0[0];
        hiddenFields += hiddenInput("file", "file", file);

        // This stamp is the one saveFile compares later. If fileLoc cannot resolve the name,
        // File("") reports 0 and the epoch stamp is sent.
        String fileLoc = fileLoc(request, context, file);
        File fileToLoad = new File(fileLoc == null ? "" : fileLoc);
        String lastModified = sdf.format(fileToLoad.lastModified());

        hiddenFields += hiddenInput("lastModified", "lastModified", lastModified);

        if (file.indexOf("mrc-spring-context.xml") >= 0) {
            String springPath = Util.getRequestParam(request, "springpath", null);
            hiddenFields += hiddenInput("springpath", "springpath", StringEscapeUtils.escapeHtml(springPath));
        }

        if (!"".equals(qtype)) {
            // Field metadata is added when qtype is non-empty. The result replaces appProp, which
            // held the p.xml path until here.
            appProp = appPropertyFields(context, request, qtype, lib, "" + retrn);

            hiddenFields += appProp;
        }

        // The toolbar markup is loaded through loadFile from the editor's _mpainter folder and
        // escaped whole into one input.
        String html = StringEscapeUtils.escapeHtml(toolbarFileString(context));
        hiddenFields += hiddenInput("toolbar_html", "toolbar_html", html);

        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        MpowerConfig mconf = new MpowerConfig();

        String propName = "Mobile_Options.devices_to_support[@value]";
        // devices_to_support defaults to 5 when unset. MobileConfig decides from this value which
        // of PC, tablet and phone are offered.
        int device = mconf.intProperty(mpowerConf,lib,propName,5);

        String xpathExpr = MpowerConfig.XPATH_LANGS;
        com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
        // The enabled languages are read from the configuration for this library; each element's
        // value is the language code and its name is the label.
        List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf,lib,xpathExpr);

        // add the Device options <option value="pc">PC</option> etc
        String options = deviceOptions(mpowerRoot,pgm0,qtype,lib,device);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("deviceOptions", "deviceOptions", options);

        // add the Language options <option value="en">English</option> etc
        options = languageOptions(mpowerRoot,pgm0,qtype,lib,enabledLangs);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("languageOptions", "languageOptions", options);

        // Application files for each device and language
        options = ulistApp(mpowerRoot,pgm0,qtype,lib,device,enabledLangs);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("appFiles", "appFiles", options);

        options = ulistOther(mpowerRoot,pgm0,qtype,lib);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("otherFiles", "otherFiles", options);

        // Add custom (renamed) files
        options = ulistCustom(mpowerRoot,pgm0,qtype,lib, enabledLangs);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("customFiles", "customFiles", options);

        options = getRoles(request,lib);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("roles", "roles", options);

        options = getPrivileges(request,lib);
        options = StringEscapeUtils.escapeHtml(options);
        hiddenFields += hiddenInput("profileAttributes", "profileAttributes", options);

        // Add editor theme selection
        String theme = mconf2.stringProperty(mpowerConf, lib, "General_Settings.editor_theme[@value]", "vs-dark");
        hiddenFields += hiddenInput("editor_theme", "editor_theme", theme);
        request.setAttribute("editor_theme", theme);

        // Modifies template style output for generated files
        String templateStyle = mconf2.stringProperty(mpowerConf, lib, "Application_Options.template_style_version[@value]", "0");
        hiddenFields += hiddenInput("template_style", "template_style", templateStyle);

        String textEditorConfig = mconf2.stringProperty(mpowerConf, lib, "General_Settings.mpainter_text_mode[@value]", "0");
        hiddenFields += hiddenInput("mpainterTextMode", "mpainterTextMode", textEditorConfig);

        // Any text mode other than '0' also sends the contents of app.js and app.css from
        // mrcclasses/<lib>/<app>/; a missing file becomes an empty value.
        if (!textEditorConfig.equals("0")) {
            String fileContents = getAppAssetFile(mpowerRoot, lib, app ,"app.js");
            fileContents = StringEscapeUtils.escapeHtml(fileContents);
            hiddenFields += hiddenInput("appJSFileContents", "appJSFileContents", fileContents);

            fileContents = getAppAssetFile(mpowerRoot, lib, app, "app.css");
            fileContents = StringEscapeUtils.escapeHtml(fileContents);
            hiddenFields += hiddenInput("appCSSFileContents", "appCSSFileContents", fileContents);
        }

        // An IOException here, for example from a missing p.xml or mrc_servlet_config.xml, stops
        // the rest of this block, but the inputs added before it are kept.
        try{// for file list table
            String appFilesTable = appFilesTable(mpowerRoot, pgm0, qtype, lib);
            appFilesTable = StringEscapeUtils.escapeHtml(appFilesTable);
            hiddenFields += hiddenInput("appFilesTable","appFilesTable", appFilesTable);

            if (!"".equals(pgm)) {
                // load properties xml
                File appxmlf = new File(path + sep + pgm + "p.xml");
                String xmlDoc = "";
                xmlDoc = FileUtils.readFileToString(appxmlf, "UTF-8");
                xmlDoc = StringEscapeUtils.escapeHtml(xmlDoc);
                hiddenFields += hiddenInput("xmlDoc", "xmlDoc", xmlDoc);
            }

            // Load global properties xml file
            File globalXmlf = new File(path + sep + "mrc_servlet_config.xml");
            String gLobalXmlDoc = "";
            gLobalXmlDoc = FileUtils.readFileToString(globalXmlf,"UTF-8");
            // The global configuration XML is URL-encoded as UTF-8 instead of HTML-escaped, so the
            // client has to decode it differently from the other values.
            gLobalXmlDoc = URLEncoder.encode(gLobalXmlDoc,"UTF-8");
            hiddenFields += hiddenInput("gLobalXmlDoc","gLobalXmlDoc", gLobalXmlDoc);

        } catch (IOException ex){
            log.error("Failed to get property files",ex);
        }

        return hiddenFields;
    }

    /**
     * Returns the program script from mrcclasses/<lib>/<pgm>/js/<pgm>.js, or an empty string when
     * it cannot be read. This is the path doCSSandJSSave writes, so the script round-trips through
     * the jsStr input.
     */
    public String getAppJS(String lib, String pgm, String mpowerRoot){
        String contents = "";
        String path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + pgm;
        String jsFilePath = path + sep + "js" + sep + pgm +".js";
        File jsFile = new File(jsFilePath);

        try{
            contents = FileUtils.readFileToString((jsFile));
        }catch (IOException e){
            return contents;
        }

        return contents;
    }

    /**
     * The stylesheet counterpart of getAppJS: it reads css/<pgm>.css in the same folder and
     * returns an empty string when the file cannot be read.
     */
    public String getAppCSS(String lib, String pgm, String mpowerRoot){
        String contents = "";
        String path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + pgm;
        String cssFilePath = path + sep + "css" + sep + pgm +".css";
        File cssFile = new File(cssFilePath);

        try{
            contents = FileUtils.readFileToString((cssFile));
        }catch (IOException e){
            return contents;
        }

        return contents;
    }

    /**
     * Builds option tags for the supported devices, in the order PC, Tablet, Mobile, and marks the
     * first supported one as selected.
     */
    public String deviceOptions(String mpowerRoot, String pgm, String qtype, String dct, int device) {
        String options = "";

        // add the Device options <option value="pc">PC</option> etc
        String selected = "";
        String tabSelected = "";
        if (MobileConfig.supportPC(device)) {
            selected = " selected ";
            options += "<option value=\"pc\"" + selected + ">PC</option>\n";
        }
        if (MobileConfig.supportTablet(device)) {
            // Example: with PC off and Tablet and Mobile on, Tablet gets ' selected ' and Mobile
            // gets none. With PC on, neither of the later two is selected.
            tabSelected = selected.equals("") ? " selected " : "";
            options += "<option value=\"tab\" " + tabSelected + ">Tablet</option>\n";
        }
        if (MobileConfig.supportSmartphone(device)) {
            selected = selected.equals("") && tabSelected.equals("") ? " selected " : "";
            options += "<option value=\"mob\" " + selected + ">Mobile</option>\n";
        }

        return options;
    }

    /**
     * Turns fileContent's exact not-found text into an empty string. A read error is different:
     * its message is returned as content.
     */
    public String getAppAssetFile(String mpowerRoot, String lib, String app, String filename) {
        String path = mpowerRoot + sep + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + app + sep + filename;
        String content = fileContent(path);

        if (content.equals(path + " not found")) {
            return "";
        }

        return content;
    }

    /**
     * English comes first and is selected, followed by each enabled language with its code as the
     * value and its name as the label. The text is not escaped here; getHiddenFields escapes the
     * whole list.
     */
    public String languageOptions(String mpowerRoot, String pgm, String qtype, String dct,
                                  List<XmlElement> enabledLangs) {
        // add the Language options <option value="en">English</option> etc
        String options = "<option value=\"en\" selected>English</option>\n";
        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            String desc = ele.getName();
            options += "<option value=\"" + lang + "\">" + desc + "</option>\n";
        }
        return options;
    }

    /**
     * Builds the list of page files, grouped PC, Mobile, then Tablet, with English first in each
     * group and then each enabled language. Candidate names are made from pgm plus a page suffix,
     * a device tag and a language tag, then looked up among the folder's files; names that are not
     * found add nothing.
     */
    public String ulistApp(String mpowerRoot, String pgm, String qtype, String dct, int device, List<XmlElement> enabledLangs) {
        List<String> fileList = new ArrayList<>();
        String prefix = pgm;
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + dct;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, dct) + sep + dct;
        }
        File fil = new File(path);
        File[] files = fil.listFiles(new PreffixFilter(prefix));
        String xml = pgm + "p.xml";
        String file = path + sep + xml;
        // The app type is read from the program's p.xml. A value of 5 relabels the first M entry
        // as a web form.
        int apptype = MrcUtil.appType(file);

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList.add(filename);
        }
        String options = "<ul id=\"application_files\">";
        String text = "Output";

        if (qtype.equals("R")) {
            text = "Prompt";
        } else if (qtype.equals("M")) {
                text = "Table List";
                if (apptype == 5) {
                    text = "Maintainer Web Form";
                }
            } else if (qtype.equals("I")) {
                text = "Table List";

            }
        // English files
        String td0 = fileOptPC(pgm, fileList, "s", "en", "English", device, text, true);

        // Add PC List Detail file for M and I
        if (qtype.equals("R")) {
            text = "Output";
            // PC Output
            td0 += fileOptPC(pgm, fileList, "", "en", "English", device, text, false);

        } else if (qtype.equals("M")) {
            text = "Responsive List";
            td0 += fileOptPC(pgm, fileList, "s_detail", "en", "English", device, text, false);
            text = "Maintainer Web Form";
            td0 += fileOptPC(pgm, fileList, "m", "en", "English", device, text, false);

        } else if (qtype.equals("I")) {
            text = "Responsive List";
            td0 += fileOptPC(pgm, fileList, "s_detail", "en", "English", device, text, false);
            text = "Single Row";
            td0 += fileOptPC(pgm, fileList, "m", "en", "English", device, text, false);
        }

        // PC Dialog (only one that does NOT have languages!
        String searchDialog = pgm + "d.html";
        // The English PC selection dialog is found by checking the disk directly instead of the
        // file list, and is added only when it exists.
        File diaFile = new File(path + sep + searchDialog);
        if (diaFile.exists()) {
            String div = "<li  mrcfilename=\"" + searchDialog + "\" device=\"pc\" lang=\"en\">"
                    + "PC Selection Dialog English " + " - " +
                    searchDialog + "</li>\n";
            td0 += div;
        }

        // language files
        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            String desc = ele.getName();

            text = "Output";
            if (qtype.equals("R")) {
                text = "Prompt";
            } else if (qtype.equals("M")) {
                text = "Table List";
            }
            else if (qtype.equals("I")) {
                text = "Table List";
            }
            // PC List (Output for "R")
            td0 += fileOptPC(pgm, fileList, "s", lang, desc, device, text, true);

            // PC Output
            if (qtype.equals("R")) {
                text = "Output";
                td0 += fileOptPC(pgm, fileList, "", lang, desc, device, text, false);

            } else if (qtype.equals("M")) {
                text = "Responsive List";
                td0 += fileOptPC(pgm, fileList, "s_detail", lang, desc, device, text, false);
                text = "Maintainer Web Form";
                td0 += fileOptPC(pgm, fileList, "m", lang, desc, device, text, false);
            }

            // PC Dialog
            text = "Selection Dialog";
            td0 += fileOptPC(pgm, fileList, "d", lang, desc, device, text, true);

        }
        // MOBILE
        text = "Output";
        if (qtype.equals("R")) {
            text = "Prompt";
        } else if (qtype.equals("M")) {
            text = "Table List";
            if (apptype == 5) {
                text = "Maintainer Web Form";
            }
        }

            // For the phone and tablet groups, the fileOptMob and fileOptTab helpers return an
            // empty string when that device is not supported, so these calls need no device test
            // of their own.
            td0 += fileOptMob(pgm, fileList, "s", "en", "English", device, text, true);

        if (qtype.equals("R")) {
            text = "Output";
            String tdr = fileOptMob(pgm, fileList, "", "en", "English", device, text, false);
            td0 += tdr;

        } else if (qtype.equals("M")) {
            text = "Maintainer Web Form";
            String tdr = fileOptMob(pgm, fileList, "m", "en", "English", device, text, false);
            td0 += tdr;
        }

        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            String desc = ele.getName();

            // Mobile List (Output for "R")
            text = "Output";
            if (qtype.equals("R")) {
                text = "Prompt";
            } else if (qtype.equals("M")) {
                text = "Table List";
            }
            td0 += fileOptMob(pgm, fileList, "s", lang, desc, device, text, true);

            if (qtype.equals("R")) {
                text = "Output";
                td0 += fileOptMob(pgm, fileList, "", lang, desc, device, text, false);

            } else if (qtype.equals("M")) {
                text = "Maintainer Web Form";
                td0 += fileOptMob(pgm, fileList, "m", lang, desc, device, text, false);
            }
        }

        // Tablet
        text = "Output";
        if (qtype.equals("R")) {
            text = "Prompt";
        } else if (qtype.equals("M")) {
            text = "List";
            if (apptype == 5) {
                text = "Maintainer";
            }
        }

        // Tablet labels for M differ between English ('List' or 'Maintainer') and the language
        // entries ('Table List').
        td0 += fileOptTab(pgm, fileList, "s", "en", "English", device, text, true);
        if (qtype.equals("R")) {
            text = "Output";
            String tdr = fileOptTab(pgm, fileList, "", "en", "English", device, text, false);
            td0 += tdr;

        } else if (qtype.equals("M")) {
            text = "Maintainer Web Form";
            String tdr = fileOptTab(pgm, fileList, "m", "en", "English", device, text, false);
            td0 += tdr;
        }
        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            String desc = ele.getName();

            text = "Output";
            if (qtype.equals("R")) {
                text = "Prompt";
            } else if (qtype.equals("M")) {
                text = "Table List";
            }

            td0 += fileOptTab(pgm, fileList, "s", lang, desc, device, text, true);
            if (qtype.equals("R")) {
                text = "Output";
                td0 += fileOptTab(pgm, fileList, "", lang, desc, device, text, false);

            } else if (qtype.equals("M")) {
                text = "Maintainer Web Form";
                td0 += fileOptTab(pgm, fileList, "m", lang, desc, device, text, false);
            }
        }


        // The <li> items sit in one flat list; each carries its device and language as attributes.
        options += td0 + "</ul>\n";
        return options;
    }

    /**
     * Builds one PC <li> for pgm+prefix+lang+'.html', with the language part left out for en.
     * Example: R00012 with prefix s and lang de looks up R00012s_de.html. It returns an empty
     * string when no listed file ends with that name.
     */
    String fileOptPC(String pgm, List<String> fileList, String prefix, String lang, String desc, int device, String text, boolean addRowhead) {
        String lang0 = lang.equals("en") ? "" : "_" + lang;
        String name = pgm + prefix + lang0 + ".html";
        // Get actual file name from file list and match description
        String filename = fileName(fileList, name);
        if (filename == null || filename.equals("")) {
            return "";
        }
        return "<li  mrcfilename=\"" + filename + "\" device=\"pc\" lang=\"" + lang + "\">"
                + "PC" + " " + text + " " + desc + " - " + name + "</li>\n";
    }

    /**
     * Like fileOptPC, with '_mob' before the language tag, for example R00012s_mob_de.html. It
     * returns an empty string when phones are not supported or the file is absent.
     */
    String fileOptMob(String pgm, List<String> fileList, String prefix, String lang, String desc, int device, String text, boolean addRowhead) {
        String lang0 = lang.equals("en") ? "" : "_" + lang;
        String div = "";
        if (MobileConfig.supportSmartphone(device)) {
            String name = pgm + prefix + "_mob" + lang0 + ".html";
            String filename = fileName(fileList, name);
            if (filename == null || filename.equals("")) {
                return "";
            }
            div = "<li  mrcfilename=\"" + filename + "\" device=\"mob\" lang=\"" + lang + "\">"
                    + "Mobile" + " " + text + " " + desc + " - " + name + "</li>\n";
        }
        return div;
    }

    /**
     * Like fileOptMob, but for tablets, using '_tab', for example R00012m_tab.html.
     */
    String fileOptTab(String pgm, List<String> fileList, String prefix, String lang, String desc, int device, String text, boolean addRowhead) {
        String lang0 = lang.equals("en") ? "" : "_" + lang;
        String div = "";
        if (MobileConfig.supportTablet(device)) {
            String name = pgm + prefix + "_tab" + lang0 + ".html";
            String filename = fileName(fileList, name);
            if (filename == null || filename.equals("")) {
                return "";
            }
            div = "<li  mrcfilename=\"" + filename + "\" device=\"tab\" lang=\"" + lang + "\">"
                    + "Tablet" + " " + text + " " + desc + " - " + name + "</li>\n";
        }
        return div;
    }

    /**
     * Lists the program's property file, its s.java file and, for R, its report XML as hidden
     * 'other' items.
     */
    public String ulistOther(String mpowerRoot, String pgm, String qtype, String dct) {
        List<String> fileList = new ArrayList<>();
        String prefix = pgm;
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + dct;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, dct) + sep + dct;
        }
        File fil = new File(path);
        File[] files = fil.listFiles(new PreffixFilter(prefix));

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList.add(filename);
        }
        String options = "<ul id=\"other_files\" style=\"display:none\">\n";
        String tdOther = "";

        // Lookups go by name ending. A missing file gives an item whose mrcfilename and text are
        // empty instead of leaving the item out.
        String prop = fileName(fileList, "p.xml");
        tdOther += "<li mrcfilename=\"" + prop + "\" other=\"other\">" + prop + "</li>\n";
        String java1 = fileName(fileList, "s.java");
        tdOther += "<li  mrcfilename=\"" + java1 + "\" other=\"other\">" + java1 + "</li>\n";
        if (qtype.equals("R")) {
            // report xml file
            String xml = fileName(fileList, pgm + ".xml");
            tdOther += "<li mrcfilename=\"" + xml + "\" other=\"other\">" + xml + "</li>\n";
        }
        options += tdOther + "</ul>\n";

        return options;
    }

    /**
     * Lists custom or renamed page files as <li> items marked custom.
     */
    public String ulistCustom(String mpowerRoot, String pgm, String qtype, String dct, List<XmlElement> enabledLangs){
        String options = "<ul id=\"custom_files\">";

        String [] renamedFiles = renamedFiles(mpowerRoot, dct, pgm, qtype, dct);
        StringBuffer sb = new StringBuffer();
        String searchDialog = pgm + "d.html";
        for (String filename : renamedFiles) {
            // Phone and tablet variants and the PC search dialog are left out; they appear in the
            // device lists.
            if (filename.endsWith("_mob.html") || filename.endsWith("_tab.html") || filename.equals(searchDialog)) {
                continue;
            }
            // Skip files of an enabled language
            boolean langFile = false;
            // A name ending in _<code>.html for any enabled language is treated as a language page
            // and skipped.
            for (XmlElement ele : enabledLangs) {
                String lang = ele.getValue();
                String langhtml = "_" + lang + ".html";
                if (filename.endsWith(langhtml)){
                    langFile = true;
                    break;
                }
            }
            if (langFile) {
                continue;
            }
            String div0 = "<li mrcfilename=\"" + filename + "\" custom=\"custom\">";
            div0 += filename + "</li>\n";
            sb.append(div0);
        }
        sb.append("</ul>");
        options += sb.toString();
        return options;
    }

    /**
     * Builds the editor's file table: one row per page and language, with a column for each
     * supported device, followed by a section of renamed files and a table of property, Java and,
     * for R, report XML files.
     */
    public String appFilesTable(String mpowerRoot, String pgm, String qtype, String dct) {
        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        MpowerConfig mconf = new MpowerConfig();

        String propName = "Mobile_Options.devices_to_support[@value]";
        // The same configuration reads as getHiddenFields, repeated here because this method is
        // also public on its own.
        int device = mconf.intProperty(mpowerConf,dct,propName,5);

        String xpathExpr = MpowerConfig.XPATH_LANGS;
        com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();

        List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf,dct,xpathExpr);

        List<String> fileList = new ArrayList<>();
        String prefix = pgm;
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + dct;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, dct) + sep + dct;
        }
        File fil = new File(path);
        File[] files = fil.listFiles(new PreffixFilter(prefix));

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList.add(filename);
        }
        StringBuilder sb = new StringBuilder();

        String th = "<td class=\"column_head\">&nbsp;</td>";
        if (MobileConfig.supportPC(device)) {
            th += "<td class=\"column_head\">PC</td>";
        }
        if (MobileConfig.supportSmartphone(device)) {
            th += "<td class=\"column_head\">Mobile</td>";
        }
        if (MobileConfig.supportTablet(device)) {
            th += "<td class=\"column_head\">Tablet</td>";
        }
        sb.append("<table class=\"file_list\" id=\"file_list\">");
        sb.append("<tr>" + th + "</tr>\n");
        // The first row label depends on qtype: Prompt for R, List for M, and Output otherwise.
        String text = "Output";
        if (qtype.equals("R")) {
            text = "Prompt";
        } else if (qtype.equals("M")) {
            text = "List";
        }
        String td = "";
        // English uses an empty language tag, so names such as R00012s.html are looked up.
        String td0 = fileTd(pgm, fileList, "s", "", "English", device, text, true);
        td += "<tr>" + td0 + "</tr>\n";

        if (qtype.equals("R")) {
            // fileTd puts a ROWSPAN placeholder in each row head. Earlier row heads have already
            // had theirs replaced, so only the newest one gets rowspan="2", spanning the second
            // row added next, which has no head.
            td = StringUtils.replace(td, "ROWSPAN", " rowspan=\"2\" ");
            text = "Output";
            String tdr = fileTd(pgm, fileList, "", "", "English", device, text, false);
            td += "<tr>" + tdr + "</tr>\n";
            td = StringUtils.replace(td, "ROWSPAN", "");
        } else if (qtype.equals("M")) {
            // Add maint row
            td = StringUtils.replace(td, "ROWSPAN", " rowspan=\"2\" ");
            text = "Maintain";
            String tdr = fileTd(pgm, fileList, "m", "", "English", device, text, false);
            td += "<tr>" + tdr + "</tr>\n";
            td = StringUtils.replace(td, "ROWSPAN", "");
        }

        for (XmlElement ele : enabledLangs) {
            text = "Output";
            if (qtype.equals("R")) {
                text = "Prompt";
            } else if (qtype.equals("M")) {
                text = "List";
            }
            // Language tags here carry the underscore, for example '_de', while English above uses
            // an empty tag.
            String lang = "_" + ele.getValue();
            String desc = ele.getName();
            String td1 = fileTd(pgm, fileList, "s", lang, desc, device, text, true);
            td += "<tr>" + td1 + "</tr>\n";

            if (qtype.equals("R")) {
                td = StringUtils.replace(td, "ROWSPAN", " rowspan=\"2\" ");
                text = "Output";
                String tdr = fileTd(pgm, fileList, "", lang, desc, device, text, false);
                td += "<tr>" + tdr + "</tr>\n";
                td = StringUtils.replace(td, "ROWSPAN", "");
            } else if (qtype.equals("M")) {
                // Add maint row
                td = StringUtils.replace(td, "ROWSPAN", " rowspan=\"2\" ");
                text = "Maintain";
                String tdr = fileTd(pgm, fileList, "m", lang, desc, device, text, false);
                td += "<tr>" + tdr + "</tr>\n";
                td = StringUtils.replace(td, "ROWSPAN", "");
            }
            // Clears the placeholder for qtypes other than R and M, whose rows have no second
            // line.
            td = StringUtils.replace(td, "ROWSPAN", "");
        }

        sb.append(td);
        sb.append("</table>\n");

        // add other custom files saved earlier with a rename ..note these are ordered diff way
        String[] renamedFiles = renamedFiles(mpowerRoot, dct, pgm, qtype, dct);

        // The lower section holds the renamed-file table, when there is one, and then the
        // other-files table; the final append closes both of its divs.
        sb.append("<div class=\"lowerdiv\" id=\"lowerdiv\">");

        // add rename div
        String renameDiv = "<div id=\"renamed_files\">";
        renameDiv += "<table class=\"renamed_list\" id=\"renamed_list\">";
        renameDiv += "<tr><td class=\"column_head\">Other Files</td></tr>";

        // Phone and tablet variants are left out here; unlike ulistCustom, language files and the
        // search dialog stay in.
        for (String filename : renamedFiles) {
            if (filename.endsWith("_mob.html") || filename.endsWith("_tab.html")) {
                continue;
            }
            String div0 = "<div class=\"file_button\" mrcfilename=\"" + filename + "\">";
            div0 += filename + "</div>";
            String tr = "<tr><td>" + div0 + "</td></tr>";
            renameDiv += tr;
        }
        renameDiv += "</table>";
        renameDiv += "</div>";


        // The renamed-files table is added only when at least one renamed file exists.
        if (renamedFiles.length > 0){
            sb.append(renameDiv);
        }

        // Add other Files ...note these are ordered diff way

        sb.append("<div id=\"other_files\">");
        sb.append("<table class=\"file_list_other\" id=\"file_list_other\">");

        String thOther = "";
        thOther += "<td class=\"column_head\">Property</td>";
        thOther += "<td class=\"column_head\">Java</td>";
        if (qtype.equals("R")) {
            thOther += "<td class=\"column_head\">CSV/XML</td>";
        }
        sb.append("<tr>" + thOther + "</tr>");


        String tdOther = "";
        // As in ulistOther, a missing file leaves an empty mrcfilename on its button.
        String prop = fileName(fileList, "p.xml");
        String div = "<div class=\"file_button\" mrcfilename=\"" + prop + "\">";
        prop = div + prop + "</div>";
        tdOther += "<td>" + prop + "</td>";
        String java1 = fileName(fileList, "s.java");
        div = "<div class=\"file_button\" mrcfilename=\"" + java1 + "\">";
        java1 = div + java1 + "</div>";
        tdOther += "<td>" + java1 + "</td>";
        if (qtype.equals("R")) {
            // report xml file
            String xml = fileName(fileList, pgm + ".xml");
            div = "<div class=\"file_button\" mrcfilename=\"" + xml + "\">";
            java1 = div + xml + "</div>";
            tdOther += "<td>" + java1 + "</td>";
        }
        sb.append("<tr>" + tdOther + "</tr>\n");
        sb.append("</table>");

        sb.append("</div></div>"); // closes div tags for lowerdiv

        return sb.toString();
    }

    /**
     * Returns the first name, in list order, that ends with the suffix, or an empty string when
     * none does. When several names match, as can happen with p.xml, the order of fileList decides
     * which one is returned.
     */
    String fileName(List<String> fileList, String suffix) {
        String filename = "";
        for (String str : fileList) {
            if (str.endsWith(suffix)) {
                filename = str;
                break;
            }
        }
        return filename;
    }

    /**
     * Builds the cells of one table row: an optional row head holding desc and a ROWSPAN
     * placeholder, a PC cell, and then phone and tablet cells when those devices are supported. A
     * missing file still gives a button, with an empty mrcfilename.
     */
    String fileTd(String pgm, List<String> fileList, String prefix, String lang, String desc, int device, String text, boolean addRowhead) {
        String name = pgm + prefix + lang + ".html";
        // Get actual file name from file list and match description
        String filename = fileName(fileList, name);
        // ROWSPAN is a placeholder that appFilesTable replaces with a rowspan attribute or with
        // nothing.
        String tdhead = "<td class=\"row_head\" ROWSPAN >";

        String td = tdhead + desc + "</td>";
        if (!addRowhead) {
            td = "";
        }
        tdhead = "<td class=\"row_cell\">";

        String div = "<div class=\"file_button\" mrcfilename=\"" + filename + "\">";
        String text0 = div + text + "</div>";
        td += tdhead + text0 + "</td>\n";

        // Variant names put the device tag before the language tag, for example
        // R00012s_mob_de.html.
        if (MobileConfig.supportSmartphone(device)) {
            name = pgm + prefix + "_mob" + lang + ".html";
            filename = fileName(fileList, name);

            div = "<div class=\"file_button\" mrcfilename=\"" + filename + "\">";
            text0 = div + text + "</div>";
            td += tdhead + text0 + "</td>\n";
        }
        if (MobileConfig.supportTablet(device)) {
            name = pgm + prefix + "_tab" + lang + ".html";
            filename = fileName(fileList, name);

            div = "<div class=\"file_button\" mrcfilename=\"" + filename + "\">";
            text0 = div + text + "</div>";
            td += tdhead + text0 + "</td>\n";
        }

        return td;
    }

    /**
     * Loads field metadata for the application through AppField and emits one hidden input per
     * attribute. Each holds a list that lines up by index with the others.
     */
    private String appPropertyFields(ServletContext context, HttpServletRequest request, String qtype, String lib, String retrnp) {
        AppField painter = new AppField();
        // The last argument '2' is passed through to AppField unchanged.
        painter.setField(request, context, lib, qtype, retrnp, "2");
        StringBuilder sb = new StringBuilder();

        String str;
        String hidden;
        String[] values = painter.getFieldNames();
        str = arrayToString(values);
        hidden = hiddenInput("fieldNameStr", "fieldNameStr", str);
        sb.append(hidden);

        values = painter.getOriginalFieldNames();
        str = arrayToString(values);
        hidden = hiddenInput("originalFieldNameStr", "originalFieldNameStr", str);
        sb.append(hidden);

        values = painter.getOriginalFieldNamesUnencoded();
        str = arrayToString(values);
        hidden = hiddenInput("originalFieldNameUnencodedStr", "originalFieldNameUnencodedStr", str);
        sb.append(hidden);

        values = painter.getFieldDescs();
        str = arrayToString(values);
        // Double quotes in descriptions become &quot; so they cannot close the value attribute.
        str = StringUtils.replace(str, "\"", "&quot;");
        hidden = hiddenInput("fieldDescStr", "fieldDescStr", str);
        sb.append(hidden);

        values = painter.getFieldTypes();
        str = arrayToString(values);
        hidden = hiddenInput("fieldTypeStr", "fieldTypeStr", str);
        sb.append(hidden);

        values = painter.getFieldLengths();
        str = arrayToString(values);
        hidden = hiddenInput("fieldLengthStr", "fieldLengthStr", str);
        sb.append(hidden);

        values = painter.getFieldDecimals();
        str = arrayToString(values);
        hidden = hiddenInput("fieldDecimalStr", "fieldDecimalStr", str);
        sb.append(hidden);

        values = painter.getFieldPatterns();
        String pat = "";
        // Patterns are joined with 'a' instead of ';'. Example: ['#,##0', ''] gives '#,##0aa'.
        for (int i = 0; i < values.length; i++) {
            pat += values[i].trim() + "a";
        }
        str = pat;
        hidden = hiddenInput("fieldPatternStr", "fieldPatternStr", str);
        sb.append(hidden);

        values = painter.getLinkUrl();
        str = arrayToString(values);
        hidden = hiddenInput("linkUrlsStr", "linkUrlsStr", str);
        sb.append(hidden);

        values = painter.getLinkDesc();
        str = arrayToString(values);
        hidden = hiddenInput("linkDescsStr", "linkDescsStr", str);
        sb.append(hidden);

        // The total level count is sent as a single number, not as a list.
        int val = painter.getTotalLevel();
        hidden = hiddenInput("subLevelsStr", "subLevelsStr", val + "");
        sb.append(hidden);

        return sb.toString();
    }

    /**
     * Trims each entry and puts ';' after it. Example: ['A ', ' B'] gives 'A;B;', and an empty
     * array gives an empty string.
     */
    private String arrayToString(String[] values) {
        String str = "";
        for (int i = 0; i < values.length; i++) {
            str += values[i].trim() + ";";
        }
        return str;
    }

    /**
     * The value goes between the double quotes as it is, so callers escape it first when it may
     * hold quotes or markup.
     */
    public static String hiddenInput(String name, String id, String value) {
        String inp = "\n";
        inp += "<input type=\"hidden\" name=\"" + name + "\" id=\"" + id + "\" value=\"" + value + "\"> \n";
        return inp;
    }

    /**********************************************************************************************
     * @return - Function returns list of files for application (pgm)
     **********************************************************************************************/
    private String appFileList(String path, String fileName, String pgm, String qtype, String[] fileName0) {
        // Collects the names of non-directory files starting with pgm, each followed by ';', and
        // writes the file to open into fileName0[0], which must have at least one slot. A null pgm
        // returns an empty string and leaves fileName0 untouched.
        String fileList = "";
        String prefix = pgm;

        File fil = new File(path);
        if (pgm == null) {
            return "";
        }
        File[] files = fil.listFiles(new PreffixFilter(prefix));

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList += filename + ";";
        }
        // Menu programs also list the alternate menu page, whether or not it exists.
        if (pgm.startsWith("mrcmenu")) {
            fileList += "mrcmenua.html;";
        }

        // Fall back to the mobile or tablet file when the default file does not exist
        fileName0[0] = fileName;
        // Reports fall back from pgm.html, and other types from pgms.html, to the phone variant
        // and then the tablet one. Example: R00012.html is requested, it is absent, and some
        // listed name contains _mob.html, so R00012_mob.html is used. A fallback is tried only
        // when the requested file is that default page.
        if ("R".equals(qtype)) {
            if (fileList.indexOf(prefix + ".html") < 0 && fileName.equals(prefix + ".html")) {
                if (fileList.indexOf("_mob.html") >= 0) {
                    fileName0[0] = prefix + "_mob.html";
                } else if (fileList.indexOf("_tab.html") >= 0) {
                    fileName0[0] = prefix + "_tab.html";
                }
            }
        } else {
            // These tests are substring searches in the ';'-joined text, so any listed name
            // containing s_mob.html triggers the phone fallback.
            if (fileList.indexOf(prefix + "s.html") < 0 && fileName.equals(prefix + "s.html")) {
                if (fileList.indexOf("s_mob.html") >= 0) {
                    fileName0[0] = prefix + "s_mob.html";
                } else if (fileList.indexOf("s_tab.html") >= 0) {
                    fileName0[0] = prefix + "s_tab.html";
                }
            }
        }

        return fileList;
    }

    /**
     * The list form of the listing above, without the menu extra or the fallback choice. A null
     * pgm returns an empty list.
     */
    public List<String> appFileList(String path, String pgm) {
        List<String> fileList = new ArrayList<>();
        String prefix = pgm;

        File fil = new File(path);
        if (pgm == null) {
            return fileList;
        }
        File[] files = fil.listFiles(new PreffixFilter(prefix));

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList.add(filename);
        }

        return fileList;
    }

    /**
     * Adds pgm and its _mobile and _tablet variants to fileList when they exist in path. Example:
     * mrcmenu_mobile.html is reduced to mrcmenu.html, and then mrcmenu.html, mrcmenu_mobile.html
     * and mrcmenu_tablet.html are checked.
     */
    void addMobileFiles(List<String> fileList, String fileName, String path, String pgm, String extension) {
        String fileExt = "html";
        // Any _tablet or _mobile already in the name is removed first, so the three candidates are
        // always built from the base name.
        String pgm0 = StringUtils.replace(pgm, "_tablet", "");
        pgm0 = StringUtils.replace(pgm0, "_mobile", "");

        checkAddFile(fileList, fileName, path, pgm0);
        // The extension chooses where the variant tag goes: xml for names ending in xml, css for
        // the shared stylesheets, html otherwise.
        if (pgm.endsWith("xml")) {
            fileExt = "xml";
        } else if (fileName != null && (fileName.equals("mrc_servlet_stylesheet.css") || fileName.equals("mrc_servlet_stylesheet_mobile.css") || fileName.equals("mrc_servlet_stylesheet_tablet.css"))) {
            fileExt = "css";
        }

        String pgm1 = StringUtils.replace(pgm0, "." + fileExt, "_mobile." + fileExt);
        checkAddFile(fileList, fileName, path, pgm1);
        String pgm2 = StringUtils.replace(pgm0, "." + fileExt, "_tablet." + fileExt);
        checkAddFile(fileList, fileName, path, pgm2);
    }

    /**
     * Appends the bare name, not the full path, when path/name exists. Duplicates are not
     * filtered.
     */
    void checkAddFile(List<String> fileList, String fileName, String path, String pgm) {
        String file = path + sep + pgm;
        File myFile = new File(file);
        if (myFile.exists()) {
            fileList.add(pgm);
        }
    }

    /**********************************************************************************************
     * This inner class is used to get the list of files for an application
     *
     *
     **********************************************************************************************/
    public static class PreffixFilter implements FilenameFilter {
        String prefix = null;

        public PreffixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Matching is by start only and is case-sensitive; compiled .class files are excluded.
            return name.startsWith(prefix) && !name.endsWith(".class");
        }
    }

    /**
     * Returns {program id, type letter, number}. Examples: 'R12' gives {'R00012', 'R', 12}, and
     * 'A00005x' gives {'A00005', 'A', 5}. A null app, text shorter than 2 characters, or no match
     * returns three nulls.
     */
    private Object[] parseAppString(String app) {
        // find() skips any leading text, and \d{1,5} takes at most five digits, so 'R123456' gives
        // number 12345.
        Pattern p = Pattern.compile("([I,R,S,M,A])(\\d{1,5}).*");
        Object [] appParts = {null, null, null};
        if (app == null || app.trim().length() < 2) {
            return appParts;
        }
        Matcher m = p.matcher(app);
        if (m.find()) {
            try {
                String qtype = m.group(1);
                Integer retrn = Integer.parseInt(m.group(2), 10);

                // The number is padded to five digits to form the program id used in file names,
                // for example 12 becomes R00012.
                appParts[0] = qtype + String.format("%05d", retrn);
                appParts[1] = qtype;
                appParts[2] = retrn;
            } catch (NumberFormatException ex) {
                log.error("Failed to parse app info from " + app, ex);
            }
        }

        return appParts;
    }

    /**
     * Builds the default page name. Reports open pgm.html; other types open pgms.html, or
     * pgms_detail.html when useResponsive is 1. Example: ('I', 7, 1) gives I00007s_detail.html.
     */
    private String getDefaultFile(String qtype, Integer retrn, int useResponsive) {
        final String FILE_EXT = ".html";
        String pgm = qtype + String.format("%05d", retrn);

        if ("R".equalsIgnoreCase(qtype)) {
            return pgm + FILE_EXT;
        } else {
            if (useResponsive == 1) {
                return pgm + "s_detail" + FILE_EXT;
            }

            return pgm + "s" + FILE_EXT;
        }
    }

    /**
     * A 'file' parameter wins; otherwise the normal list page is used, the same as
     * fileName(request, 0). It returns null only when 'app' is missing.
     */
    public String fileName(HttpServletRequest request) {
        String app = Util.getRequestParam(request, "app", null);
        String file = Util.getRequestParam(request, "file", null);
        if (app == null) {
            return null;
        }

        Object [] appParts = parseAppString(app);
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        if (file == null) {
            // Default to normal list page.
            file = getDefaultFile(qtype, retrn, 0);
        }

        return file;
    }

    /**
     * Same as fileName(request), except that useResponsive chooses the default page, and it is
     * applied only when no 'file' parameter is given.
     */
    public String fileName(HttpServletRequest request, int useResponsive) {
        String app = Util.getRequestParam(request, "app", null);
        String file = Util.getRequestParam(request, "file", null);
        if (app == null) {
            return null;
        }

        Object [] appParts = parseAppString(app);
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        if (file == null) {
            // Default to normal list page.
            file = getDefaultFile(qtype, retrn, useResponsive);
        }

        return file;
    }

    /**********************************************************************************************
     * @param req     servlet request object
     * @param context servlet context
     * @return file source for hand code mode, or null for WYSIWYG content
     **********************************************************************************************/
    public String sourcePage(HttpServletRequest req, ServletContext context) {
        // Side effects come first: the type and number are stored in the session keys that
        // saveFile's audit reads, and versions/<lib> is created. Java and XML files, unparsable
        // apps, edit_type 0, and a servlet_action other than noaction (except for qtype U) return
        // source text; all other cases return null, meaning WYSIWYG.
        HttpSession ses = req.getSession();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String versionDir = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "versions";
        String lib = userLib(req);
        String app = Util.getRequestParam(req,"app",null);
        String file = fileName(req);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

        Object [] appParts = parseAppString(app);
        String pgm = (String) appParts[0];
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        // The type is stored before the file-name check, so it is kept even when no file can be
        // named.
        if (qtype != null) {
            ses.setAttribute("keyqtype001", qtype);
        }

        if (file == null) {
            return null;
        }

        if (retrn != null && retrn > 0) {
            ses.setAttribute("keyappnumber001", Integer.toString(retrn, 10));
        }

        if (CloudUtil.isCloud()) {
            versionDir = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + "versions";
        }

        // make versions folder if it does not exist
        File verDir = new File(versionDir);
        // mkdir creates one level, so the versions folder is made before versions/<lib>; without a
        // library neither is created.
        if (!verDir.isDirectory() && lib != null) {
            verDir.mkdir();
        }

        File libDir = new File(versionDir + sep + lib);
        if (!libDir.isDirectory() && lib != null) {
            libDir.mkdir();
        }

        // Java and XML files are read as plain text through fileLoc, without page inlining.
        if (file.endsWith(".java")) {
            return fileString2(context, req, file);
        }

        if (file.endsWith(".xml")) {
            return fileString2(context, req, file);
        }

        if (pgm == null) {
            return fileString2(context,req,file);
        }

        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
        }

        // The property file is found by the dictionary program name, which replaces the padded id
        // parsed from the app string.
        pgm = pgmName(req, context);
        String appProp = path + sep + pgm + "p.xml";
        AppServletConfig appConfig = new AppServletConfig();

        String propname = "Program_Options.edit_type[@value]";
        String editMode = appConfig.appPropertyValue(appProp, propname, "0");
        // The default '0' applies when the property is absent, so a missing edit_type also leads
        // to source editing.
        if ("0".equals(editMode)) {
            // edit_type = 0 indicates normal r8 application (stored procs) ... edit in hand code mode
            return fileString2(context,req,file);
        }

        propname = "Miscellaneous.servlet_action[@value]";
        String action = appConfig.appPropertyValue(appProp, propname, "noaction");
        // servlet_action defaults to 'noaction'. WYSIWYG is reached only when edit_type is
        // non-zero and no action is set, or the type is U.
        if (!"noaction".equals(action) && !"U".equals(qtype)) {
            // "Other logic before and/or after reading or updating database"
            // U = Update not allowed if Application CPU has run action (pre or post logic)
            // ..so p.xml shows "0" - just show source button to go to hand code
            return fileString2(context,req,file);
        }
        // default to WYSIWYG content
        return null;
    }

    /**********************************************************************************************
     *
     * @param request - http request object
     * @param context - servlet context
     * @return 1 = show source button only (not allowed to switch inline), 0 = show toggle keys too
     * @throws FileNotFoundException - when the properties file does not exist
     **********************************************************************************************/
    public int getSourceMode(HttpServletRequest request, ServletContext context) throws FileNotFoundException {
        // Decides the editor mode with the same property rules as sourcePage, returning 1 for
        // source only and 0 for WYSIWYG. Unlike sourcePage, it throws when the program's p.xml
        // does not exist.
        HttpSession ses = request.getSession();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String versionDir = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "versions";
        String lib = userLib(request);
        String app = Util.getRequestParam(request,"app",null);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

        // An explicit 'source' value, such as the one getHiddenFields echoes back, is returned at
        // once and skips the session and folder setup below.
        Integer sourceMode = Util.getRequestParam(request, "source", -1);
        if (sourceMode != -1) {
            return sourceMode;
        }

        Object [] appParts = parseAppString(app);
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        if (qtype != null) {
            ses.setAttribute("keyqtype001", qtype);
        }

        if (retrn != null && retrn > 0) {
            ses.setAttribute("keyappnumber001", Integer.toString(retrn, 10));
        }

        if (CloudUtil.isCloud()) {
            versionDir = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + "versions";
        }

        // make versions folder if it does not exist
        File verDir = new File(versionDir);
        if (!verDir.isDirectory() && lib != null) {
            verDir.mkdir();
        }

        File libDir = new File(versionDir + sep + lib);
        if (!libDir.isDirectory() && lib != null) {
            libDir.mkdir();
        }

        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
        }

        // use pgm description for program name for outputs
        String pgm = pgmName(request, context);
        // A apps use the app text without its last character as the program name, the same rule
        // getHiddenFields applies.
        if (app.startsWith("A")) {
            pgm = app.substring(0,app.length() -1);
        }

        String appProp = path + sep + pgm + "p.xml";
        File appPropertyFile = new File(appProp);
        // A missing property file means the application has not been compiled yet, and the message
        // asks for that.
        if (!appPropertyFile.isFile()) {
            String msg = "Property file " + appProp + " does not exist, please compile this application before proceeding";
            log.error(msg);
            throw new FileNotFoundException(msg);
        }

        AppServletConfig appConfig = new AppServletConfig();

        String propname = "Program_Options.edit_type[@value]";
        String editMode = appConfig.appPropertyValue(appProp, propname, "0");
        if ("0".equals(editMode)) {
            // edit_type = 0 indicates normal r8 application (stored procs) ... edit in hand code mode
            return 1;
        }

        propname = "Miscellaneous.servlet_action[@value]";
        String action = appConfig.appPropertyValue(appProp, propname, "noaction");
        if (!"noaction".equals(action) && !"U".equals(qtype)) {
            // "Other logic before and/or after reading or updating database"
            // U = Update not allowed if Application CPU has run action (pre or post logic)
            // ..so p.xml shows "0" - just show source button to go to hand code
            return 1;
        }

        // default to WYSIWYG mode
        return 0;
    }

    /**
     * Renders the edit-src-dataarea.html template from the editor's _mpainter folder. It fills in
     * the HTML-escaped, trimmed source, the current file name as the save-as name, and the app's
     * file list.
     */
    public String createTextareaSrc(String editFileStr, HttpServletRequest req, ServletContext context) {
        PageMaker pageMaker = new PageMaker(); // create an object (not a static method)
        StringWriter writer = new StringWriter();
        Map<String, Object> pageDataMap= new HashMap<>();
        List<String> fileList = new ArrayList<>();
        String fileName = fileName(req);
        // trim() needs a non-null editFileStr.
        String encodedValue = StringEscapeUtils.escapeHtml(editFileStr.trim());
        String skeleton = "edit-src-dataarea.html";
        String lib0 =  "_mpainter";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String realpath = mpowerRoot + sep + "mrcwebgui" + sep + "ckeditor";

        if (fileName == null) {
            fileName = "";
        }
        pageDataMap.put("fileSource", encodedValue);
        pageDataMap.put("saveAs_name", fileName);

        // Any exception from the listing leaves the empty list in place; a null result from
        // fileList is passed to the template as null.
        try {
            fileList = fileList(req, context);
        } catch (Exception e) {}

        pageDataMap.put("fileList", fileList);
        String msg = pageMaker.appPage(pageDataMap,lib0,skeleton,realpath, writer);
        // PageMaker's message is returned only when it produced no output; otherwise the rendered
        // text wins.
        if (msg != null && writer.toString().length() == 0) {
            return msg;
        }

        return writer.toString();
    }

    /**********************************************************************************************
     *
     * @param request - servlet request object
     * @param context - servlet context object
     * @return - Retrieves and returns program name
     **********************************************************************************************/
    public String pgmName(HttpServletRequest request, ServletContext context) {
        // Reads the program name (RPTNAM) from the dictionary header for the app's type and
        // number, and returns it trimmed or null.
        HttpSession session = request.getSession();
        Connection conn = null;
        MRCDCTHEAD head = null;
        String app = Util.getRequestParam(request, "app", null);
        String pgm = null;

        Object [] appParts = parseAppString(app);
        String qtype = (String) appParts[1];
        Integer retrn = (Integer) appParts[2];

        if ("".equals(qtype)) {
            return pgm;
        }

        String qli = Application.getUserLibFileQualifier(request);
        String user = "mPainter";
        try {
            // Non-embedded installs borrow a pooled connection under a fixed user name. Embedded
            // ones open a connection from the session's database properties and the signed-in
            // user.
            if (!Embedded.isEmbedded()) {
                conn = MRCConnPool.getConnection(user, context, request, user);
            } else {
                DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
                String dbSeq = dbprop.portDsp;
                MRCConnUser mrcuser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
                String loginuser = mrcuser.getUser();
                conn = Embedded.conn(dbSeq, dbprop.dbtype, loginuser);
            }
            head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        } catch (SQLException ex) {
            log.error("Failed to get pgm name", ex);
        }
        finally {
            // The connection is released in finally, in the same way it was obtained, even after
            // an SQL error. Such an error is logged and leads to a null result.
            if (!Embedded.isEmbedded()) {
                MRCConnPool.disconnect(user, conn, context, request, user);
            } else {
                Embedded.closeConn(conn);
            }
        }
        // No header row for the app leaves pgm null, which fileList and showFileNotExistScreen
        // treat as an application that does not exist.
        if (head != null) {
            pgm = head.RPTNAM.trim();
        }
        return pgm;
    }

    /**
     * Lists the files for the current app. It returns null when no program name is found, and an
     * empty list when the folder is missing; otherwise it lists the non-directory names starting
     * with the program name.
     */
    public List<String> fileList(HttpServletRequest request, ServletContext context) {
        List<String> fileList = new ArrayList<>();
        String lib = userLib(request);
        String pgm = pgmName(request, context);
        String fileName = fileName(request);
        String app = Util.getRequestParam(request, "app", null);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

        // null here, as opposed to an empty list, is what showFileNotExistScreen uses to tell
        // 'application does not exist' apart from 'files do not exist'.
        if (pgm == null) {
            return null;
        }

        Object [] appParts = parseAppString(app);
        String qtype = (String) appParts[1];

        if (fileName == null) {
            fileName = "";
        }
        // The shared stylesheets are listed from mrcclasses/<lib> instead of the classes library
        // folder.
        if (fileName.equals("mrc_servlet_stylesheet.css") || fileName.equals("mrc_servlet_stylesheet_mobile.css") || fileName.equals("mrc_servlet_stylesheet_tablet.css")) {
            path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib;
        }

        // Special files without an application type
        if (qtype == null) {
            // Menu pages list each other as partners: mrcmenu.html adds mrcmenua.html, and
            // mrcmenua.html adds mrcmenu.html.
            if (fileName.startsWith("mrcmenu.html")) {
                fileList.add("mrcmenua.html");
            }

            if (fileName.startsWith("mrcmenua.html")) {
                fileList.add("mrcmenu.html");
            }

            // For files without an app type, the file itself and its _mobile and _tablet variants
            // are added when they exist, instead of scanning the folder.
            this.addMobileFiles(fileList, fileName, path, fileName, "_mobile");

            return fileList;
        }

        File fil = new File(path);
        if (!fil.exists()) {
            return fileList;
        }

        // The prefix is the dictionary program name, so names that merely share its start are
        // listed too.
        File[] files = fil.listFiles(new PreffixFilter(pgm));
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            String filename = files[i].getName();
            fileList.add(filename);
        }
        return fileList;
    }

    /**
     * Loads the editor toolbar markup from the editor's _mpainter folder through loadFile. A
     * missing file returns the exception message as content instead of throwing.
     */
    public String toolbarFileString(ServletContext context) {
        String filestr = "";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String loc = mpowerRoot + sep + "mrcwebgui" + sep + "ckeditor" + sep + "_mpainter";
        String file = loc + sep + "mrc_editor_toolbar.html";

        try {
            // lib is null here, which loadFile passes on to getLinkFile, where it is used only for
            // the shared-stylesheet name.
            filestr = loadFile(loc, file, context, null);
        } catch (FileNotFoundException ex) {
            log.error("Failed to load file " + file, ex);
            return ex.getMessage();
        }

        return filestr;
    }

    /**
     * Runs FieldList's selection query for the app against the qualified table and joins the
     * entries as 'condition:fieldName' separated by ';'. Example: two fields give 'c1:F1;c2:F2',
     * and no rows give an empty string.
     */
    public String getRecordSelections(HttpServletRequest req, String lib, String app) {
        FieldList fldList = new FieldList();
        String retFieldTbl = Application.getQualifiedTable("FENNELIN97", req);
        // The condition is built from each row's fldName1, while the key after ':' is its fldName.
        List<SelData> data = fldList.runSelectionQuery(req, retFieldTbl, app);

        String selections = "";
        for (SelData selFld : data) {
            String sel = fldList.buildRecordSelection(selFld.fldName1);

            if (!selections.isEmpty()) {
                selections += ";";
            }

            // we're using the field name as the key to the condition, since fldName is unique in a program
            selections += sel + ":" + selFld.fldName;
        }

        return selections;
    }

    /**
     * Renders the mPainter.html template with a page object holding lib, file and pgm, and a
     * textarea named editor1, which is the parameter saveFile reads back. A load failure puts the
     * exception message in the textarea instead of the page text.
     */
    public String ckEditorXXXXXX(HttpServletRequest req, HttpServletResponse res, ServletContext context) {
        MrcPainterPage page = new MrcPainterPage();

        String lib = Util.getRequestParam(req, "lib", "");
        page.setLib(lib);
        String file = Util.getRequestParam(req, "file", "");
        page.setFile(file);
        String pgm = Util.getRequestParam(req, "pgm", "");
        page.setPgm(pgm);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);

        // The textarea content is escaped with this class's escapeHtml, not the commons-lang one
        // used elsewhere.
        String textarea = "<textarea name=\"editor1\"  cols=\"60\" rows=\"8\" >";
        String value;
        try {
            value = this.fileString(context, req);
        } catch (FileNotFoundException ex) {
            log.error("Failed to load file " + file, ex);
            value = ex.getMessage();
        }
        textarea += escapeHtml(value);
        textarea += "</textarea>";

        Map<String, Object> pageDataMap   = new HashMap<>();
        pageDataMap.put("page", page);
        pageDataMap.put("textarea",textarea);
        PageMaker pageMaker = new PageMaker(); // create an object (not a static method)
        StringWriter writer = new StringWriter();
        String skeleton = "mPainter.html";
        String lib0 =  "_mpainter";
        String realpath = mpowerRoot + "mrcwebgui" + sep + "ckeditor";

        // As in createTextareaSrc, the message is returned only when the template produced no
        // output.
        String msg = pageMaker.appPage(pageDataMap,lib0,skeleton,realpath,writer);
        if (msg != null && writer.toString().length() == 0) return msg;
        return writer.toString();
    }

    // escape items that trip up XML
    private static final String[] CHARS_FROM= new String[] {"&", "\"", "<", ">"};
    /**
     * '&' has to stay first in CHARS_FROM, so the ampersands added by later replacements are not
     * escaped again. The two arrays pair by index.
     */
    private static final String[] CHARS_TO= new String[] { "&amp;", "&quot;", "&lt;", "&gt;" };

    /**
     * Replaces & " < > with entities. Example: 'a<b & "c"' becomes 'a&lt;b &amp; &quot;c&quot;'.
     * text must not be null.
     */
    public static String escapeHtml(String text) {
        String result = text;
        if(text.equals("")){
            return "";
        }
        for (int i = 0; i < CHARS_FROM.length; i++) {
            // replaceAll treats the first argument as a regular expression, and none of these four
            // characters is special in one.
            result = result.replaceAll(CHARS_FROM[i], CHARS_TO[i]);
        }
        return result;
    }

    /**
     * Gathers custom file names from two places. The first is version copies in the program's
     * version folder whose original name still exists in the library folder; the second is current
     * library files matched by FilenameContainsFilter2. The names are merged in a set and sorted,
     * and the version folder is created when missing.
     */
    public String[] renamedFiles(String mpowerRoot, String  libName, String pgm, String qtype, String lib) {
        String loc = MrcPostData.versionFolder(mpowerRoot, libName, pgm);
        // using a FilenameFilter, e.g. FilenameContainsFilter, get the names of only those files that match the queryType
        File dir = new File(loc);

        // Make versions folder if it does not exist
        if (!dir.exists() && !dir.isDirectory()) {
            // mkdirs creates any missing parent folders as well, so the listing below has a folder
            // to read.
            dir.mkdirs();
        }

        FilenameFilter filter = new FilenameContainsFilter(pgm, qtype);
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
        String[] filesList = dir.list(filter);
        Set<String> aSet = new HashSet<>();
        for(int i = 0 ; i < filesList.length; i++) {
            String file = filesList [i];
            // The version part begins at the last '_20' and runs to the next '.', so 'A_20X.html'
            // gives 'A.html'.
            int pos = file.lastIndexOf("_20");

            // Strip the version date part to get the original file name
            String oldfile0 = file.substring(0,pos);
            // The extension is taken from the first '.' after that position, so for 'A_20X.y.html'
            // the original is 'A.y.html'.
            int po2 = file.indexOf('.', pos);

            String oldfile = oldfile0 + file.substring(po2);
            File oldfile2 = new File (path + sep + oldfile);
            // A version copy counts only while its original file is still present in the
            // WEB-INF/classes library folder.
            if (oldfile2.exists()){
                aSet.add(oldfile);
            }
        }

        // now add all the custom versions currently on the server - they don't have "_201#..."
        if(CloudUtil.isCloud()){
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
        }
            // The second scan reads the library folder, or its cloud location, directly. Names
            // found there need no version copy.
            FilenameFilter filter2 = new FilenameContainsFilter2(pgm, qtype);
            File dir2 = new File(path);
            String [] filesList2 = dir2.list(filter2);
            for(String fil : filesList2){
                aSet.add(fil);
            }

        // Sorting gives a stable alphabetical order, which a HashSet alone does not provide.
        String[] renameFfiles = aSet.toArray(new String[0]);
        Arrays.sort(renameFfiles);
        return renameFfiles;
    }

    /**
     * Puts the title, the message and the reload flag on the request and forwards to the editor's
     * error page through GARTANIABaseServlet.gotoPage.
     */
    public void sendMPainterError(HttpServletRequest request, HttpServletResponse response, String title, String message, boolean showReloadButton) throws ServletException {
        GARTANIABaseServlet base = new GARTANIABaseServlet();

        request.setAttribute("errorTitle", title);
        request.setAttribute("errorMsg", message);
        request.setAttribute("showReloadButton", showReloadButton);

        base.gotoPage("/screens/mpainter_error.jsp", request, response);
    }

    /**
     * Chooses the error screen from the file listing. null means the application does not exist;
     * an empty list means its files are missing, and a reload button is shown. Otherwise the
     * requested file is missing, and links to the app's .html files are offered.
     */
    public void showFileNotExistScreen(HttpServletRequest request, HttpServletResponse response, ServletContext context) throws JspException {
        List<String> fileList = this.fileList(request, context);
        String title;
        boolean showReloadButton = false;
        String app = Util.getRequestParam(request, "app", null);
        String lib = userLib(request);
        String file = fileName(request);
        String fullApp = lib + "." + app;

        StringBuilder sb = new StringBuilder();
        // The message is HTML that the error page shows, including a list of links for the third
        // case.
        if (fileList == null) {
            title = "Application does not exist";
            sb.append(fullApp + " does not exist.  Please double check the application and try your request again.");
        } else if (fileList.isEmpty()) {
            title = "Files do not exist";
            showReloadButton = true;
            sb.append("Application " + fullApp + " files do not exist on server. Please ensure this application has been compiled, " +
                    "and then you can try again by clicking the \"Reload m-Painter\" button below.");
        } else {
            title = "File Does Not Exist";
            sb.append("File " + file + " does not exist on the server.  Please select one of the existing application files below, or " +
                    "try your request again.<br><br>");

            // Show list of existing html files
            sb.append("<ul>");
            for (String f : fileList) {
                if (f.indexOf(".html") > -1) {
                    // Each link reopens the editor with the same app and the chosen file name.
                    sb.append("<li><a href=\"mPainter.jsp?app=" + app + "&file=" +  f + "\">" + f + "</a></li>");
                }
            }
            sb.append("</ul>");
        }
        String message = sb.toString();

        try {
            this.sendMPainterError(request, response, title, message, showReloadButton);
        } catch (ServletException ex) {
            throw new JspException (ex);
        }
    }

    /**
     * Returns the names of all user roles for the library, joined with commas, from the licensed
     * datasource. Any failure leaves the result empty.
     */
    public String getRoles(HttpServletRequest request, String lib){
        String ds = MRC001Base.getLicensedDatasource(request);
        int dbType = DbTypes.dbType(ds);
        Map<Integer, UserRole> roles = new HashMap<>();

        try {
            // Any exception while loading the roles is ignored and the empty map is kept.
            roles = RuntimeMenuUtil.getAllUserRoles(lib,ds,dbType);
        } catch (Exception e){

        }
        StringJoiner joiner = new StringJoiner(",");
        // The roles come from a HashMap, so the order of names in the string follows the map's
        // iteration order.
        Iterator it = roles.entrySet().iterator();

        while(it.hasNext()){
            Map.Entry roleEntry = (Map.Entry) it.next();
            UserRole role = (UserRole) roleEntry.getValue();
            joiner.add(role.getRoleName());
        }

        return joiner.toString();
    }

    /**
     * Returns the library's privilege keys joined with ';'. An SQL failure gives an empty string.
     */
    public String getPrivileges(HttpServletRequest request, String lib){
        String ds = MRC001Base.getLicensedDatasource(request);
        int dbType = DbTypes.dbType(ds);
        GARTANIABaseServlet serv = new GARTANIABaseServlet();
        // The connection comes from the 'licensed-db' source and is released in finally.
        Connection conn = serv.getSpringConn(request, "licensed-db");
        List<String> privileges = new ArrayList<>();

        try{
            privileges = MRCPRIV.getPrivilegeKeys(conn,lib,dbType);
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            // Errors while releasing the connection are ignored, so they do not replace the
            // result.
            try {
                serv.disconnectSpring(conn,request);
            } catch (Exception e){

            }
        }

        StringJoiner joiner = new StringJoiner(";");

        for(String privilege : privileges){
            joiner.add(privilege);
        }
        return joiner.toString();
    }
}

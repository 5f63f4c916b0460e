/*
 * Loads and saves the HTML files that a browser-based editor works on: signon pages, menus, the
 * header and footer, dashboards and other files in a library directory. Each getDataFor… method
 * reads the request and returns a map that the editor page is built from. In "list" mode the map
 * holds the related files found on disk; otherwise it holds one file's contents (two for the PC
 * header/footer) and a preview URL. Edits come back through previewOrSave, which either writes to
 * disk or posts the content to the preview servlet. The MODE field set by the constructor decides
 * how device suffixes are added to file names.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.util.URLContent;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.UpdateWebXml;
import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

public class HTMLUtil extends mrcEditUtil {

    /**
     * Prefix of the preview session keys, built as prefix + lib + "-" + file; for example lib
     * "MYLIB" and file "mrcmenu.html" give "HTML-Session-MYLIB-mrcmenu.html".
     */
    public static final String HTML_SESSION = "HTML-Session-";

    //signon related files
    public static final String SIGNON_TYPE = "signon";
    /**
     * SIGNON is the base signon page; the tablet and mobile names are the base name with the short
     * device suffix that changeDevice adds.
     */
    public static final String SIGNON = "mrcSignon2.html";
    public static final String SIGNON_TAB = "mrcSignon2_tab.html";
    public static final String SIGNON_MOB = "mrcSignon2_mob.html";

    //header and footer related files
    public static final String HEADER = "mrc_servlet_head.html";
    public static final String FOOTER = "mrc_servlet_foot.html";
    public static final String HEADER_FOOTER = "header_footer";
    /**
     * The "/" joins the header and footer into one list key; getListOfFiles splits on it and lists
     * the PC entry only when both files exist.
     */
    public static final String HEADER_PC = "mrc_servlet_head.html/mrc_servlet_foot.html";
    /**
     * These names match what changeDevice builds with full device names, for example
     * "mrc_servlet_head.html" with "tab" becomes "mrc_servlet_head_tablet.html".
     */
    public static final String HEADER_TAB = "mrc_servlet_head_tablet.html";
    public static final String HEADER_MOB = "mrc_servlet_head_mobile.html";
    //menu related files
    public static final String MENU_TYPE = "menu";
    /**
     * Menu file names; they are the keys of menuFiles, so only these names produce a menu list.
     */
    public static final String MENU = "mrcmenu.html";
    public static final String MENU_CARD = "mrcmenu-card-layout.html";
    public static final String MENU_TABS = "mrcmenua.html";
    public static final String MENU_HEADER = "mrcmenu-for-app-header.html";
    public static final String MEGA_MENU_HEADER = "mrcmenu-for-app-header-mega-menu.html";
    public static final String MENU_FOR_LEFT_ACCORDION = "mrcmenu-for-left-accordion-nav.html";
    public static final String MENU_FOR_RIGHT_HEADER = "mrcmenu-for-right-header-menu.html";
    public static final String MENU_TAB = "mrcMenu_tab.html";
    public static final String MENU_MOB = "mrcMenu_mob.html";
    //device types
    public static final String PC = "pc";
    public static final String TAB = "tab";
    public static final String TAB2 = "tablet";
    public static final String MOB = "mob";
    public static final String MOB2 = "mobile";

    /**
     * Built lazily on first use and shared by all instances as unmodifiable maps; each value has
     * the form "DEVICE||Description", which processFileForList splits.
     */
    private static Map<String, String> signonFiles = null;
    private static Map<String, String> menuFiles = null;
    private static Map<String, String> headerFooterFiles = null;

    /**
     * With no mode given, MODE is "html", so changeDevice adds short suffixes such as "_tab".
     */
    public HTMLUtil() {
        log = LogManager.getLogger(HTMLUtil.class);
        MODE = "html";
    }

    /**
     * A mode of "header_footer" makes changeDevice use full device names and makes the head/foot
     * list show header/footer files.
     */
    public HTMLUtil(String mode) {
        log = LogManager.getLogger(HTMLUtil.class);
        MODE = mode;
    }

    /**
     * Builds the data for the general editor; "signon" and "menu" in the file parameter pick a
     * group of files, currentFile picks the file within the group, and any other value is loaded
     * as a plain file.
     */
    public Map<String, Object> getDataForEditor(HttpServletRequest request) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> page = new HashMap<String, Object>();
        List<Map<String, String>> htmlFiles = null;
        ServletContext context = getServletContext(request);
        boolean canSwitch = true;

        String lib = getLib(request);
        String actionMode = MUtil.getRequestParam(request, "action_mode", "");
        String fileName = MUtil.getRequestParam(request, "file", null);
        String device = MUtil.getRequestParam(request, "device", PC);
        String err = "";
        String fileContents = null;
        String currentFile = MUtil.getRequestParam(request, "currentFile", null);
        String previewApp = "/mrcjava/servlet/";

        // List mode returns only the files related to currentFile and skips loading any contents.
        if (actionMode.equalsIgnoreCase("list")) {
            //list all the html files in the lib directory related to the page selected
            //currentFile lets us know what we're getting the list for
            if (currentFile.startsWith("mrcSignon")) {
                // Every signon variant, such as "mrcSignonPasswordReset.html" or
                // "mrcSignon2_tab.html", is mapped to SIGNON so that getListOfFiles takes its
                // signon branch.
                currentFile = SIGNON;
            }
            htmlFiles = getListOfFiles(context, lib, currentFile);
            dataMap.put("table_rows", htmlFiles);
            dataMap.put("currentFile", MUtil.getRequestParam(request, "currentFile", ""));
        } else {
            // With no file there is nothing to preview or switch to, so previewApp becomes "X" and
            // device switching is turned off.
            if (fileName == null) {
                //no file to edit
                err = "You must select a file for editing";
                fileName = "";
                fileContents = "";
                previewApp = "X";
                canSwitch = false;
            } else if (fileName.equalsIgnoreCase(SIGNON_TYPE)) {
                //signon - we use mrcSignon2.html as the base
                fileName = (currentFile != null ? currentFile : SIGNON);
                // The contents are loaded from the base name, and the device suffix is tried
                // inside getFileContents, so the name is changed only after loading.
                fileContents = getFileContents(request, fileName, device);
                // For example "mrcSignon2.html" with device "tab" becomes "mrcSignon2_tab.html" in
                // the default mode, and stays the same for "pc".
                fileName = changeDevice(fileName, device);
                // Password reset pages get an empty previewApp, so no preview URL is built for
                // them.
                if (fileName.toLowerCase().contains("password")) {
                    //can't open the reset password pages
                    previewApp = "";
                } else {
                    // For example lib "MYLIB", file "mrcSignon2_tab.html" and device "tab" give
                    // "/mrcjava/servlet/mrc.mrcEditPreview?lib=MYLIB&file=mrcSignon2_tab.html&devicetype=tab".
                    previewApp += "mrc.mrcEditPreview?lib=" + lib + "&file=" + fileName + "&devicetype=" + device;
                }
            } else if (fileName.equalsIgnoreCase(MENU_TYPE)) {
                // Without a currentFile the standard PC menu is opened.
                currentFile = (currentFile == null ? MENU : currentFile);
                fileContents = getFileContents(request, currentFile, device);
                // A missing menu gets its own message and empty contents here, so the generic
                // "does not exist" check below does not replace it.
                if (fileContents == null) {
                    //the pages are not there,  need to go to Application Menu and Security to generate them
                    err = "Menu does not yet exist, please visit Application Menu and Security to generate.";
                    fileContents = "";
                }
                // The file name stays the base menu name without a device suffix, unlike the
                // signon branch.
                fileName = currentFile;
                // For example lib "MYLIB" and device "mob" give
                // "/mrcjava/servlet/MYLIB.mrcMenu?devicetype=mob".
                previewApp += lib + ".mrcMenu?devicetype=" + device;
            } else {
                //regular file - go get it
                fileContents = getFileContents(request, fileName);
                // Plain files are loaded without device handling, and the preview points to the
                // application that getAppName derives from the file name.
                previewApp += lib + "." + getAppName(fileName);
                canSwitch = false;
            }
            // Shared check for all three branches: a null result from loading becomes an error
            // message and empty contents.
            if (fileContents == null) {
                err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
                fileContents = "";
            }
            dataMap.put("file", fileName);

            dataMap.put("fileContent", cleanFile(fileContents));
            dataMap.put("previewApp", previewApp);
        }
        page.put("message", err);
        dataMap.put("device", device);
        dataMap.put("mode", MODE);
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        dataMap.put("fileDD", lib);
        dataMap.put("canSwitch", canSwitch);
        // "vs-dark" is passed as the default value for the editor theme setting of this library.
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
        return dataMap;
    }

    /**
     * Builds the data for the header/footer editor; the device picks the header variant, and only
     * PC also edits the separate footer.
     */
    public Map<String, Object> getDataForHeadFootEditor(HttpServletRequest request) {
        ServletContext context = getServletContext(request);
        List<Map<String, String>> htmlFiles = null;
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> page = new HashMap<String, Object>();
        String lib = getLib(request);
        String actionMode = MUtil.getRequestParam(request, "action_mode", "");
        String device = MUtil.getRequestParam(request, "device", PC);
        String fileName = "";
        String fileName2 = "";
        String err = "";
        String fileContents = "";
        String fileContents2 = null;
        String previewApp = "/mrcjava/servlet/";

        if (actionMode.equalsIgnoreCase("list")) {
            // MODE is passed as the file type, so header/footer files are listed only when MODE is
            // "header_footer".
            htmlFiles = getListOfFiles(context, lib, MODE);
            dataMap.put("table_rows", htmlFiles);
            dataMap.put("currentFile", MODE);
        } else {
            // The header is loaded first, and its failure message can be replaced by a footer
            // failure below.
            fileContents = getFileContents(request, HEADER, device);
            // fullName is true, so the name gets the long suffix, for example
            // "mrc_servlet_head_mobile.html" for "mob".
            fileName = changeDevice(HEADER, device, true);
            if (fileContents == null) {
                err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
                fileContents = "";
            }
            // Only the PC layout has a separate footer file and a combined preview.
            if (device.equalsIgnoreCase(PC)) {
                fileContents2 = getFileContents(request, FOOTER, PC);
                fileName2 = FOOTER;
                if (fileContents2 == null) {
                    // A footer failure overwrites any header failure message, so only the last
                    // error is shown.
                    err = "Error!  File " + fileName2 + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
                    fileContents2 = "";
                }
                previewApp += "mrc.mrcEditPreview?lib=" + lib + "&type=" + HEADER_FOOTER;
                // Copies header_footer.html from the install root into the library when it is
                // missing there; the result is not used.
                checkForFile(context, lib, "header_footer.html", true);
            } else {
                // Tablet and mobile headers get no preview URL.
                previewApp = null;
            }
            dataMap.put("file", fileName);
            dataMap.put("file2", fileName2);
            dataMap.put("fileContent", cleanFile(fileContents));
            // For non-PC devices fileContents2 is still null when it is passed to cleanFile.
            dataMap.put("fileContent2", cleanFile(fileContents2));
            dataMap.put("previewApp", previewApp);
            dataMap.put("canSwitch", true);
        }
        page.put("message", err);
        dataMap.put("mode", MODE);
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        dataMap.put("device", device);
        dataMap.put("fileDD", lib);
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
        return dataMap;
    }

    /**
     * Builds the data for the dashboard editor: like the general editor's plain-file case, with no
     * device suffixes and an empty preview URL.
     */
    public Map<String, Object> getDataForDashboardEditor(HttpServletRequest request) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> page = new HashMap<String, Object>();
        List<Map<String, String>> htmlFiles = null;
        ServletContext context = getServletContext(request);
        boolean canSwitch = true;
        String lib = getLib(request);
        String actionMode = MUtil.getRequestParam(request, "action_mode", "");
        String fileName = MUtil.getRequestParam(request, "file", null);
        String device = MUtil.getRequestParam(request, "device", PC);
        String err = "";
        String fileContents = null;
        String currentFile = MUtil.getRequestParam(request, "currentFile", null);
        if(actionMode.equalsIgnoreCase("list")){
            htmlFiles = getListOfFiles(context, lib, currentFile);
            dataMap.put("table_rows", htmlFiles);
            dataMap.put("currentFile", MUtil.getRequestParam(request, "currentFile", ""));
        }else{
            if (fileName == null) {
                //no file to edit
                err = "You must select a file for editing";
                fileName = "";
                fileContents = "";
                canSwitch = false;
            } else {
                // Dashboard files are loaded only by their given name, so device switching stays
                // off in edit mode.
                fileContents = getFileContents(request, fileName);
                canSwitch = false;
            }
            if (fileContents == null) {
                err = "Error!  File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
                fileContents = "";
            }
            dataMap.put("file", fileName);
            dataMap.put("fileContent", cleanFile(fileContents));
        }
        page.put("message", err);
        dataMap.put("device", device);
        dataMap.put("mode", MODE);
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        dataMap.put("fileDD", lib);
        // Dashboards never get a preview URL.
        dataMap.put("previewApp", "");
        dataMap.put("canSwitch", canSwitch);
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
        return dataMap;
    }

    /**
     * Only "Y" (any case) writes to disk; every other value, including a missing one, sends the
     * content to the preview session.
     */
    public void previewOrSave(HttpServletRequest request, HttpServletResponse response) {
        String save = MUtil.getRequestParam(request, "save", "N");
        if (save.equalsIgnoreCase("Y")) {
            saveFileToServer(request, response);
        } else {
            saveFileToSession(request, response);
        }
    }

    /**
     * Writes "file" and, when "file2" is not blank, "file2" into the library directory, then sends
     * the results as JSON keyed "success", "file" and "error".
     */
    public void saveFileToServer(HttpServletRequest request, HttpServletResponse response) {
        ServletContext context = getServletContext(request);
        Map<String, String> result = new HashMap<String, String>();
        String lib = MUtil.getRequestParam(request, "fileDD", null);
        String fileName = MUtil.getRequestParam(request, "file", null);
        String fileName2 = MUtil.getRequestParam(request, "file2", null);
        String fileContent = normalizeEOL(MUtil.getRequestParam(request, "fileContent", ""));
        String fileContent2 = normalizeEOL(MUtil.getRequestParam(request, "fileContent2", ""));
        // The library directory with a separator at the end; both target paths must resolve inside
        // it before anything is written.
        String basePath = getFilePath(context, lib) + SEP;
        String htmlPath = getFilePath(context, lib) + SEP + fileName;
        String htmlPath2 = getFilePath(context, lib) + SEP + fileName2;
        String action = "saved";
        File htmlFile = new File(htmlPath);
        try {
            // A name such as "../x.html" resolves outside the library, so it raises an IOException
            // that is reported in "error".
            if (!isInsideFolder(basePath, htmlFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            log.debug("Content to write to " + htmlFile + ":");
            log.debug(fileContent);
            // The editor text is written as UTF-8 after its line endings were normalized.
            FileUtils.writeStringToFile(htmlFile, fileContent, "UTF-8");
            result.put("success", fileName + " was successfully " + action);
            result.put("file", fileName);
        } catch (IOException ex) {
            result.put("error", ex.getMessage());
            log.error("Failed to save file " + htmlFile + " to server", ex);
        }
        // The second write is independent of the first; its "success", "file" or "error" replaces
        // the values the first write put there.
        if ((fileName2 != null) && (fileName2.trim().length() > 0)) {
            htmlFile = new File(htmlPath2);
            try {
                if (!isInsideFolder(basePath, htmlFile)) {
                    throw new IOException("Invalid file name: " + fileName2);
                }
                FileUtils.writeStringToFile(htmlFile, fileContent2, "UTF-8");
                result.put("success", "Header/footer was successfully " + action);
                result.put("file", fileName2);
            } catch (IOException ex) {
                result.put("error", ex.getMessage());
                log.error("Failed to write file " + htmlFile + " to server", ex);
            }
        }
        try {
            Gson gson = new Gson();
            response.setContentType("text/json; charset=UTF-8");
            // The status is 200 even when a write failed; callers must check the "error" key.
            response.setStatus(HttpServletResponse.SC_OK);
            PrintWriter writer = response.getWriter();
            writer.print(gson.toJson(result));
            writer.close();
        } catch (IOException ex) {
            log.error("Failed to send result to response", ex);
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved before the prefix check; the base
     * gets a trailing separator so that a sibling like "/a/lib2" does not match "/a/lib".
     */
    private boolean isInsideFolder(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String target = file.getCanonicalPath();
        // The length check rejects the base directory itself, for example an empty file name that
        // resolves to "/a/lib".
        return target.startsWith(base) && target.length() > base.length();
    }

    /**
     * Posts the edited HTML to the preview servlet on this same server under a per-library,
     * per-file key, then reports the outcome as JSON.
     */
    public void saveFileToSession(HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> result = new HashMap<String, String>();
        Map<String, String> parms = new HashMap<String, String>();
        String lib = MUtil.getRequestParam(request, "fileDD", null);
        String fileName = MUtil.getRequestParam(request, "file", null);
        String fileName2 = MUtil.getRequestParam(request, "file2", null);
        String fileContent = normalizeEOL(MUtil.getRequestParam(request, "fileContent", ""));
        String fileContent2 = normalizeEOL(MUtil.getRequestParam(request, "fileContent2", ""));
        String action = "preview";
        // Each file gets its own key, so the header and footer previews are stored separately.
        String htmlSess = HTML_SESSION + lib + "-" + fileName;
        String htmlSess2 = HTML_SESSION + lib + "-" + fileName2;
        // The preview servlet is called over HTTP at the scheme, host and port of the current
        // request.
        String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
        String content = null;
        String previewApp = "/mrcjava/servlet/mrc.mrcEditPreview";
        String sep = File.separator;
        ServletContext context = getServletContext(request);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String xmlfile = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "web.xml";
        UpdateWebXml upxml = new UpdateWebXml();
        // When checkElement returns a value for the redirect filter class in web.xml, the preview
        // servlet is reached without "/servlet" in the path.
        String eleText = upxml.checkElement(xmlfile, "filter-class", "mrc.RedirectServletFilter");
        if (eleText != null) {
            previewApp = "/mrcjava/mrc.mrcEditPreview";
        }
        url += previewApp;
        parms.put("SessionKey", htmlSess);
        parms.put("SessionHTML", fileContent);
        try {
            content = URLContent.makePostCall(url, parms, request);
            // Only the reply "success", after trimming and in any case, counts as success; any
            // other reply is passed on as the error text.
            if (content.trim().equalsIgnoreCase("success")) {
                result.put("success", action);
            } else {
                result.put("error", content);
            }
        } catch (IOException ex) {
            result.put("error", ex.getMessage());
        }
        // Unlike saveFileToServer, the second post is sent whenever "file2" is present, even if it
        // is blank.
        if (fileName2 != null) {
            // The same parameter map is reused; putting the keys again replaces the first file's
            // values.
            parms.put("SessionKey", htmlSess2);
            parms.put("SessionHTML", fileContent2);
            try {
                content = URLContent.makePostCall(url, parms, request);
                if (content.trim().equalsIgnoreCase("success")) {
                    result.put("success", action);
                } else {
                    result.put("error", content);
                }
            } catch (IOException ex) {
                result.put("error", ex.getMessage());
            }
        }
        try {
            Gson gson = new Gson();
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            PrintWriter writer = response.getWriter();
            writer.print(gson.toJson(result));
            writer.close();
        } catch (IOException ex) {
            log.error("Failed to send result to response", ex);
        }
    }

    /**
     * Get a list of files based on the file type and the library.
     * @param context ServletContext
     * @param lib String
     * @param fileName String
     * @return List of maps describing each file found
     */
    private List<Map<String, String>> getListOfFiles(ServletContext context, String lib, String fileName) {
        // The result order follows HashMap iteration, not the order in which the file maps were
        // filled.
        List<Map<String, String>> files = new ArrayList<Map<String, String>>();

        // The three signon names use the signon map; any other name is the header/footer type or
        // must be a menu file name.
        if (!fileName.equalsIgnoreCase(SIGNON) && !fileName.equalsIgnoreCase(SIGNON_TAB) && !fileName.equalsIgnoreCase(SIGNON_MOB)) {
            //code for everything except signon pages
            if (fileName.equalsIgnoreCase(HEADER_FOOTER)) {
                // The static map is built on first use and reused by later calls.
                if (headerFooterFiles == null) {
                    setHeaderFooterFiles();
                }
                for (String fileKey : headerFooterFiles.keySet()) {
                    // A PC key such as "mrc_servlet_head.html/mrc_servlet_foot.html" gives two
                    // files, and both must be present.
                    String[] fileArray = fileKey.split("/");
                    Boolean exists = true;
                    for (String aFile : fileArray) {
                        //check for file
                        exists = checkForFile(context, lib, aFile, false);
                        // Checks run without copying, so listing never creates files; the first
                        // missing part stops the loop.
                        if (!exists) {
                            break;
                        }
                    }
                    if (exists) {
                        files.add(processFileForList(fileKey, headerFooterFiles.get(fileKey), HEADER_FOOTER));
                    }
                }
            } else {
                if (menuFiles == null) {
                    setMenuFiles();
                }
                // A name that is not a menu file gives an empty list; a known one lists every
                // existing menu file, across all devices.
                if (menuFiles.containsKey(fileName)) {
                    for (String fileKey : menuFiles.keySet()) {
                        //only pc has more than one menu
                        if (checkForFile(context, lib, fileKey, false)) {
                            // Signon and menu entries are checked without copying, so only files
                            // already in the library are listed.
                            files.add(processFileForList(fileKey, menuFiles.get(fileKey), MENU_TYPE));
                        }
                    }
                }
            }
        } else {
            if (signonFiles == null) {
                setSignonFiles();
            }
            // All signon pages that exist are listed, whichever signon file was asked for.
            for (String fileKey : signonFiles.keySet()) {
                if (checkForFile(context, lib, fileKey, false)) {
                    files.add(processFileForList(fileKey, signonFiles.get(fileKey), SIGNON_TYPE));
                }
            }
        }
        return files;
    }

    /**
     * Splits a description on "||"; for example "TAB||Tablet Menu" gives fileDevice "Tablet",
     * fileDeviceShort "tab" and fileDesc "Tablet Menu".
     */
    private Map<String, String> processFileForList(String fileKey, String fileDesc, String type) {
        Map<String, String> fileInfo = new HashMap<String, String>();
        String[] fileParts = fileDesc.split("\\|\\|");
        fileInfo.put("file", fileKey);
        fileInfo.put("fileDevice", convertMobileDesc(fileParts[0]));
        fileInfo.put("fileDeviceShort", fileParts[0].toLowerCase());
        fileInfo.put("fileDesc", fileParts[1]);
        fileInfo.put("fileType", type);
        return fileInfo;
    }

    /**
     * Turns "tab" into "Tablet" and "mob" into "Mobile" in any case; other values, such as "PC",
     * are returned unchanged.
     */
    private String convertMobileDesc(String mob) {
        String desc = mob;
        if (desc.equalsIgnoreCase(TAB)) {
            return TAB2.substring(0, 1).toUpperCase() + TAB2.substring(1).toLowerCase();
        } else if (desc.equalsIgnoreCase(MOB)) {
            return MOB2.substring(0, 1).toUpperCase() + MOB2.substring(1).toLowerCase();
        } else {
            return desc;
        }
    }

    /**
     * Essentially, this is appending tab or mob to the base allowing us to know
     * which file we're trying to handle
     *
     * @param file String - root file
     * @param device String - which device it works for
     * @return The file name
     */
    private String changeDevice(String file, String device) {
        // Uses long suffixes only when MODE is "header_footer", and short suffixes in every other
        // mode.
        boolean isHeaderFooter = MODE.equalsIgnoreCase(HEADER_FOOTER);
        return changeDevice(file, device, isHeaderFooter);
    }

    /**
     * Returns null for names not ending in ".html", the name unchanged for PC or when it already
     * ends with the suffix, and otherwise the name with "_device" inserted before ".html".
     */
    private String changeDevice(String file, String device, boolean fullName) {
        String newFile = null;
        if (!file.endsWith(".html")) {
            //sanity check
            return newFile;
        }
        if (device.equalsIgnoreCase(PC)) {
            //pc is the default, leave it be
            return file;
        }
        // With full names "tab" becomes "tablet" and "mob" becomes "mobile", matching HEADER_TAB
        // and HEADER_MOB.
        if (fullName) {
            device = convertMobileDesc(device).toLowerCase();
        }
        // Keeps a name such as "mrcSignon2_tab.html" from becoming "mrcSignon2_tab_tab.html" when
        // it is asked for device "tab" again.
        if (file.indexOf(device + ".html") > -1) {
            //already has the desired device, leave it be
            return file;
        }
        // replace changes every ".html" in the name, for example "mrcmenu.html" with "mob" becomes
        // "mrcmenu_mob.html".
        newFile = file.replace(".html", "_" + device + ".html");
        return newFile;
    }

    /**
     * Check for the existence of a file.  If the file is not found, createIfNotFound
     * is set and it exists in mpower root, copy it into the lib directory.
     *
     * @param context ServletContext
     * @param lib String - which lib to check
     * @param fileName String - file name to check for
     * @param createIfNotFound boolean - copy the file from mpower root when missing
     * @return boolean - true - file exists or was successfully copied false -
     * file could not be found/copied to lib
     */
    private boolean checkForFile(ServletContext context, String lib, String fileName, boolean createIfNotFound) {
        // The fallback copy source is the file of the same name under mrcjava/mrcclasses in the
        // install root.
        String htmlPath = getFilePath(context, lib) + SEP + fileName;
        String distFilePath = MrcUtilComm.mpowerRoot(context) + SEP + "mrcjava" + SEP + "mrcclasses" + SEP + fileName;
        File htmlFile = new File(htmlPath);
        File distFile = new File(distFilePath);
        // A blank name would point at the library directory itself, so it is reported as missing.
        if (fileName == null || fileName.trim().length() == 0) {
            return false;
        }
        if (htmlFile.isFile()) {
            //file exists in the correct location
            return true;
        }
        // Listing calls pass false, so they only test for the file; copying happens only when the
        // caller allows it.
        if(!createIfNotFound){
            return false;
        }
        if (!distFile.isFile()) {
            //file does not exist in mpowerRoot
            return false;
        }
        //we found it in the root directory, copy it to the lib
        try {
            // A copied file counts as found, and a failed copy is logged and reported as not
            // found.
            FileUtils.copyFile(distFile, htmlFile);
            return true;
        } catch (IOException ex) {
            log.error("Failed to copy file " + distFile + " to " + htmlFile, ex);
            return false;
        }
    }

    /**
     * Retrieve the contents of an html file in the lib directory based on device type.
     * For tab and mob both the short and the full device suffix are tried.
     *
     * @param request Servlet info
     * @param fileToLoad String - base file name
     * @param device - pc, tab or mob
     * @return The contents of the file to load, or null if it could not be loaded
     */
    private String getFileContents(HttpServletRequest request, String fileToLoad, String device) {
        // Tries the short suffix first and then the long one, so "mrcmenu.html" for "mob" tries
        // "mrcmenu_mob.html" and then "mrcmenu_mobile.html" when MODE is not "header_footer".
        String contents = null;
        // A blank name yields empty contents rather than null, so callers show no "does not exist"
        // error.
        if (fileToLoad.trim().length() == 0) {
            return "";
        }
        if (device.equalsIgnoreCase(PC)) {
            return getFileContents(request, fileToLoad);
        }
        // Only the short device values match here; a device of "tablet" or "mobile" falls to the
        // error branch.
        if (device.equalsIgnoreCase(TAB)) {
            contents = getFileContents(request, changeDevice(fileToLoad, TAB));
            if (contents == null) {
                contents = getFileContents(request, changeDevice(fileToLoad, TAB2));
            }
        } else if (device.equalsIgnoreCase(MOB)) {
            contents = getFileContents(request, changeDevice(fileToLoad, MOB));
            if (contents == null) {
                contents = getFileContents(request, changeDevice(fileToLoad, MOB2));
            }
        } else {
            // Unknown devices return null, which callers report as a file that cannot be loaded.
            log.error("Invalid device requested: " + device);
            return null;
        }
        return contents;
    }

    /**
     * All signon entries are PC pages; the three password reset pages are listed but get no
     * preview in the general editor.
     */
    private void setSignonFiles() {
        Map<String, String> sF = new HashMap<String, String>();
        sF.put(SIGNON, "PC||Signon Page");
        sF.put("mrcSignonPasswordReset.html", "PC||Password Reset Page");
        sF.put("mrcSignonPasswordResetRequest.html", "PC||Password Reset Request Page");
        sF.put("mrcSignonPasswordResetEmail.html", "PC||Password Reset Email Body");

        // Published only after the map is filled, so readers never see a partly filled map.
        signonFiles = Collections.unmodifiableMap(sF);
    }

    /**
     * Only PC has several menu layouts; tablet and mobile have one menu each.
     */
    private void setMenuFiles() {
        Map<String, String> mF = new HashMap<String, String>();
        mF.put(MENU, "PC||PC Standard Text Link Options Menu");
        mF.put(MENU_CARD, "PC||PC Card Options Menu");
        mF.put(MENU_TABS, "PC||PC Menu Tabs (Major groups)");
        mF.put(MENU_HEADER, "PC||PC Header Menu");
        mF.put(MEGA_MENU_HEADER, "PC||PC Header Mega Menu");
        mF.put(MENU_FOR_LEFT_ACCORDION, "PC||PC Menu for Left Accordion Nav");
        mF.put(MENU_FOR_RIGHT_HEADER, "PC||PC Menu for Right Header Menu");
        mF.put(MENU_TAB, "TAB||Tablet Menu");
        mF.put(MENU_MOB, "MOB||Smartphone Menu");
        menuFiles = Collections.unmodifiableMap(mF);
    }

    /**
     * The PC key joins two files with "/", while the tablet and mobile entries are single headers
     * with no footer.
     */
    private void setHeaderFooterFiles() {
        Map<String, String> files = new HashMap<String, String>();
        files.put(HEADER_PC, "PC||PC Header/Footer");
        files.put(HEADER_TAB, "TAB||Tablet Header");
        files.put(HEADER_MOB, "MOB||Smartphone Header");

        headerFooterFiles = Collections.unmodifiableMap(files);
    }
}

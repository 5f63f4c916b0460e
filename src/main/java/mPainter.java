/*
 * Answers an editor's back-end requests from one servlet: doGet reads the func request parameter
 * and passes each recognised value to one helper, and doPost forwards to doGet, so both methods
 * behave alike. Helpers do one of three things. Some build HTML fragments or JSON and write them
 * through sendResponse. Some render property dialogs by filling a page-data map and handing it to
 * PageMaker.appPage with a skeleton under mrcwebgui/ckeditor. Others turn every request parameter
 * into name/value rows for an XML updater. File paths start from the m-Power root of the servlet
 * context, switch to cloud locations when CloudUtil.isCloud() is true, and are often checked with
 * isWithinFolder before a read or write.
 */
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.js.painter.FieldList;
import GARTANIA.oth.Application;

import LORBEVAN.JSUtil;
import LORBEVAN.SassUtil;

import com.fenmevo.DefaultProperties;
import com.fenmevo.MrcPainterPage;
import com.fenmevo.MrcPainterUtil;
import com.fenmevo.MrcPropDoc;
import com.fenmevo.MrcPropHandler;
import com.fenmevo.MrcProperties;
import com.fenmevo.XmlGlobelMsg;
import com.fenmevo.XmlPropUpdate;
import com.google.gson.Gson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.ckeditor.JsonAppUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.generator2.AppProperty;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.Util;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.xmlfile.XmlUtil;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlDialog;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlUpdate;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.MrcSpringContextFile;
import com.jaldelor.xmlfile.spring_context.SpringContextData;
import com.jaldelor.xmlfile.spring_context.SpringXml;
import com.jaldelor.xmlfile.spring_context.SupportedDBs;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.Auditing;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN03;

import nu.xom.Document;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps no per-request state in fields; the only instance field is the Gson used by the JSON list
 * methods, and every helper takes what it needs from the request, the session or the servlet
 * context.
 */
public class mPainter extends HttpServlet {

    private static final long serialVersionUID = 1103455370395753034L;
    private static Logger log = LogManager.getLogger(mPainter.class);
    /**
     * Cached host separator used in every path built below; propDialog uses a local copy with the
     * same value.
     */
    private static final String SEP = File.separator;
    
    /**
     * Dispatches through a chain of early-returning checks, so the first match wins and an unknown
     * or missing func writes no body at all. The save_src=y flag is tested before func, so it
     * takes priority whatever func holds.
     */
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        HttpSession sess = req.getSession();
        // Missing parameters default to the empty string, so they compare unequal to every literal
        // tested below instead of causing a null comparison.
        String saveSrc = Util.getRequestParam(req, "save_src", "");
        String lib = Util.getRequestParam(req, "lib", "");
        String func = Util.getRequestParam(req, "func", "");
        
        // For a POST forwarded here, getQueryString covers only the URL part, so form fields sent
        // in the body are not logged.
        log.info("qs=" + req.getQueryString());
        
        if ("y".equals(saveSrc)) {
            MrcPainterUtil.saveFile(req, res);
            return;
        }
        
        if ("fusion-template".equals(func)) {
            getFusionTemplate(req, res);
            return;
        }

        if ("map-template".equals(func)) {
            getMapTemplate(req, res);
            return;
        }
        
        if ("table-list".equals(func)) {
            // The query runs on a connection opened and closed inside getTableList, and the rows
            // become an option list that starts with a blank entry.
            List<FENNELIN01> tableList01 = getTableList(req);
            String selectList = buildTableSelectList(tableList01);
			sendResponse(selectList, res);
            return;
        }

		if ("field-list".equals(func)) {
            // The table may arrive qualified, as in "L1.ORD"; getFieldList drops everything up to
            // the first dot before querying.
            String table = Util.getRequestParam(req, "table", "");
            List<FENNELIN03> tableList03 = getFieldList(req, table);
			String selectList = buildFieldSelectList(tableList03);
			sendResponse(selectList, res);
            return;
        }
        
        if ("template-list".equals(func)) {
            getCustomTemplateList(res);
            return;
        }

        if ("template-list-json".equals(func)) {
            getCustomTemplateListJSON(res, req);
            return;
        }

        if ("map-template-list-json".equals(func)) {
            getMapTemplateListJSON(res);
            return;
        }
        
        if ("map-custom-template-list-json".equals(func)) {
            getCustomMapTemplateListJSON(res);
            return;
        }
                
        if ("save-template".equals(func)) {
            saveTemplate(req);
            return;
        }

        if ("save-map-template".equals(func)) {
            saveMapTemplate(req);
            return;
        }
        
        if ("delete-list".equals(func)) {
            // JsonAppUtil writes the response itself for delete-list and save-list, so these
            // branches send nothing of their own.
            JsonAppUtil ut = new JsonAppUtil(getServletContext());
            ut.deleteAList(req, res);
            return;
        }

        if ("save-list".equals(func)) {
            JsonAppUtil ut = new JsonAppUtil(getServletContext());
            ut.saveForListApp(req, res);
            return;
        }
        
        if ("json-file-list".equals(func)) {
            JsonAppUtil ut = new JsonAppUtil(getServletContext());
            String msg = ut.jsonFiles(req, res);
            // Unlike most branches, this one writes directly with a JSON content type and UTF-8,
            // bypassing sendResponse, so no trailing line break is added; a write failure is only
            // logged.
            try {
                res.setContentType("application/json");
                res.setCharacterEncoding("UTF-8");
                res.getWriter().write(msg);
            } catch (IOException ex) {
                log.error("Failed to get JSON files", ex);
            }
            return;
        }
        
        if ("js-list".equals(func)) {
            JSUtil js = new JSUtil();
            Gson gson = new Gson();
            // Each file is described by a map of strings, and Gson turns the list into a JSON
            // array of objects that is sent as the body.
            List<Map<String, String>> jsFiles = js.getListOfJSFiles(req, lib);
            String jsFilesStr = gson.toJson(jsFiles);
			sendResponse(jsFilesStr, res);
            return;
        }

        if ("css-list".equals(func)) {
            SassUtil sass = new SassUtil();
            Gson gson = new Gson();
            List<Map<String, String>> cssFiles = sass.getListOfCSSFiles(req, lib);
            String cssFilesStr = gson.toJson(cssFiles);
			sendResponse(cssFilesStr, res);
            return;
        }

        if ("file-selection".equals(func)) {
            UserSessionPrivileges privs
                    = (UserSessionPrivileges) sess.getAttribute("user_rights");
            String cssStr = Util.getRequestParam(req, "css", "");
            String jsStr = Util.getRequestParam(req, "js", "");
            String otherFileHtml = privs.propertyHref("EDFHTML",
                    getEditHtml(req, cssStr, jsStr), "");
			sendResponse(otherFileHtml, res);
            return;
        }

        if ("prop".equals(func)) {
            String propStr = propDialog(req, res);
            // propDialog signals failure with a string of the form ERROR::code|message. For
            // example "ERROR::512|Template data not found! Open in text mode instead" splits into
            // {"512", "Template data not found! ..."}, so sendError gets 512 and that text.
            if (propStr.startsWith("ERROR::")) {
                String[] errArr = propStr.replace("ERROR::", "").split("\\|");
                Integer errCode;
                try {
                    errCode = Integer.parseInt(errArr[0], 10);
                } catch (NumberFormatException ex) {
                    log.error("Failed to parse error code: " + errArr[0], ex);
                    // A non-numeric code part is logged and replaced by 0, and that value is still
                    // passed to sendErrorResponse.
                    errCode = 0;
                }
                // The HTTP error message is the segment between the first and second '|' of the
                // stripped string.
                String error = errArr[1];
                sendErrorResponse(errCode, error, res);
            } else {
				sendResponse(propStr, res);
            }
            return;
        }

        if ("updxml".equals(func)) {
            String msg = updateXml(req);
            // updateXml returns null on success; otherwise the message is prefixed and its "cannot
            // be written to" wording is changed to "cannot be modified!".
            if (msg != null) {
                msg = "Error! File " + msg;
                msg = StringUtils.replace(msg, "cannot be written to", "cannot be modified!");
                sendResponse(msg, res);
            }
            // The audit step below runs after the update whether or not an error message was sent.
            Object extraData = "App property file changed";
        	String appSchema = GARTANIA.oth.Application.getAPPLLIB(req);
			HttpSession ses = req.getSession();
    		String userName = (String) ses.getAttribute("MRCUSER");
    		String userLib = ((GARTANIA.oth.Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			String qtype = com.jaldelor.http.Util.getRequestParam(req, "qtype", "I");
    		String pgm = com.jaldelor.http.Util.getRequestParam(req, "pgm", "");
    		// The program number is the numeric tail of pgm, so "I00012" gives 12 with the leading
    		// zeros dropped.
    		int retrn = Integer.parseInt(pgm.substring(1));

			GARTANIABaseServlet serv = new GARTANIABaseServlet();
			// The connection comes from a fresh GARTANIABaseServlet and is handed back through the
			// same object after auditAppChange has used it.
			Connection conn = serv.getConn(req," ");
            mrc.common.Auditing.auditAppChange(
					conn, qtype, retrn,"XML",extraData,userName,userLib,appSchema);
			serv.disconnect(conn,req);
            return;
        }

        if ("dltprop".equals(func)) {
            // Removes one tag from the Others group of the application's p.xml file; the response
            // body stays empty.
            deleteProp(req);
            return;
        }

        if ("globalXml".equals(func)) {
            String propStr = globalPropDialog(req, res);
			sendResponse(propStr, res);
            return;
        }
        if ("updGlobalXml".equals(func)) {
            // A null result means the save succeeded and nothing is written. For example, a
            // rejected path makes updateGlobalXml return "x.xml cannot be written to", which
            // becomes "Error! File x.xml cannot be modified!".
            String msg = updateGlobalXml(req);
            if (msg != null) {
                msg = "Error! File " + msg;
                msg = StringUtils.replace(msg, "cannot be written to", "cannot be modified!");
				sendResponse(msg, res);
            }
            return;
        }
        if ("reset-global-config".equals(func)) {
            // The result is a JSON object that always holds both success and error keys, one of
            // them empty.
            String msg = resetGlobalConfig(req, res);
			sendResponse(msg, res);
            return;
        }        
        if ("springXml".equals(func)) {
            String propStr = springPropDialog(req);
			sendResponse(propStr, res);
            return;
        }

        if ("updSpringXml".equals(func)) {
            // Both spring branches share updateSpringXml and differ only in the web-app folder
            // passed, mrcjava here and mrcwebgui below, which matches the func names
            // springPropDialog assigns to each file.
            String msg = updateSpringXml(req, "mrcjava");
            if (msg != null) {
                msg = "Error! " + msg;
				sendResponse(msg, res);
            }
            return;
        }

        if ("updSpringXml2".equals(func)) {
            String msg = updateSpringXml(req, "mrcwebgui");
            if (msg != null) {
                msg = "Error! " + msg;
				sendResponse(msg, res);
            }
            return;
        }
        
        if ("mrcsignon2".equals(func)) {
            String propStr = mrcsignonPropDialog(req, res);
			sendResponse(propStr, res);
            return;
        }

        if ("updMrcsignon2".equals(func)) {
            String msg = updateMrcsignon2(req);
            if (msg != null) {
                msg = "Error! " + msg;
				sendResponse(msg, res);
            }
            return;
        }
        
        if ("reset-mrcsignon".equals(func)) {
            String msg = resetMrcsignon2(req, res);
			sendResponse(msg, res);
            return;
        }         
        
        if ("mpower-config".equals(func)) {
            String propStr = mpowerConfigDialog(req, res);
			sendResponse(propStr, res);
            return;
        }

        if ("updMpowerConfig".equals(func)) {
            String msg = updMpowerConfig(req);
            if (msg != null) {
                msg = "Error! File " + msg;
                msg = StringUtils.replace(msg, "cannot be written to", "cannot be modified!");
				sendResponse(msg, res);
            }
            return;
        }

        if ("delMpowerConfigProp".equals(func)) {
            // The success text is written unconditionally once deleteMpowerConfigProp returns,
            // including when that method rejected the file path and returned early.
            deleteMpowerConfigProp(req, res);
			sendResponse("Successfully deleted property", res);
            return;
        }
        
        if ("reset-mpower-config".equals(func)) {
            String msg = resetMpowerConfig(req, res);
			sendResponse(msg, res);
            return;
        }
        
        if ("form-layout".equals(func)) {
            getFormLayout(res);
            return;
        }
    }

    /**
     * Builds the file picker used by the HTML editor: a type selector, a list of CSS files, a list
     * of JS files and a fixed header/footer entry. Both input strings are split on the regex
     * "\\\\/", which matches a literal backslash followed by a slash. For example
     * "a.css#3\/b.css#-1" yields {"a.css#3", "b.css#-1"}, where the part after '#' is the file id.
     */
    String getEditHtml(HttpServletRequest request, String cssStr, String jsStr) {

        StringBuilder sb = new StringBuilder();
        SassUtil sass = new SassUtil();
        String[] css = cssStr.split("\\\\/");
        String[] js = jsStr.split("\\\\/");
        String[] cssParts = null;
        String lib = Util.getRequestParam(request, "lib", "");
        String device = Util.getRequestParam(request, "device", "PC");
        String fileName = null;
        String fileLink = null;
        // The device parameter, "PC" by default, picks the library's default stylesheet from this
        // map when an entry names page.config.stylesheet.
        Map<String, String> defaults = SassUtil.getCSSDefaults(lib);

        sb.append("<select id='fileTypes'>");
        sb.append("<option selected value='html'>HTML</option>");
        // Splitting an empty string still gives a one-element array holding "", so the length test
        // always passes and the trim test is what decides whether the option appears.
        if (cssStr.trim().length() > 0 && css.length > 0)
            sb.append("<option value='css'>CSS</option>");        
        if (jsStr.trim().length() > 0 && js.length > 0)        
            sb.append("<option value='js'>JavaScript</option>");        
        sb.append("</select>");

        sb.append("<ul id='cssFiles'>");        
        for (String file : css) {
            // The placeholder is replaced by the device's default file name with id -1, so the
            // lookup by name below resolves its real id.
            if (file.indexOf("page.config.stylesheet") > -1)
                file = defaults.get(device) + "#-1";
            // Entries without '#' have no id part and are left out of the list.
            if (file.indexOf('#') != -1) {
                cssParts = file.split("#");
                fileName = cssParts[0];
                fileLink = cssParts[1];
                // An id of -1 means the id is unknown; SassUtil looks it up from the library and
                // file name, and a null result drops the entry through the check below.
                if (Integer.parseInt(fileLink, 10) == -1)
                    fileLink = sass.getFileIDByName(request, lib, fileName);
                if (fileName != null && fileLink != null)
                    sb.append("<li data-id='" + escAttr(fileLink) + "'>" + escAttr(fileName) + "</li>");
            }
        }
        sb.append("</ul>");

        sb.append("<ul id='jsFiles'>");                
        for (String file : js) {
            // Blank JS entries are skipped; each JS name serves as both its data-id and its
            // visible text.
            if (file.trim().length() != 0)
                sb.append("<li data-id='" + escAttr(file) + "'>" + escAttr(file) + "</li>");
        }
        sb.append("</ul>");

        sb.append("<ul id='header_footer'>");                
        sb.append("<li mrcfilename='header_footer' other='other'>Header / Footer</li>");
        sb.append("</ul>");
        
        return sb.toString();
    }

    /**
     * Renders the per-program property dialog from the program's p.xml. The program name comes
     * from the file parameter: "I00012p.xml" gives pgm "I00012", qtype "I" and retrnp "12". The
     * handler's template version is set from the library's template_style_version setting before
     * parsing. After parsing, the tabs are validated and returned as JSON or rendered through the
     * xml_prop_app_dialog.html skeleton.
     */
    String propDialog(HttpServletRequest req, HttpServletResponse res) {
        String sep = File.separator;
        boolean hasDatasourceAuthority = MetaUtil.hasAuthority(req, "EDFDSCONF");
        ServletContext context = getServletContext();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String mpowerConf = (mpowerRoot + sep + "proddata" + sep + "conf" + sep);
        MrcPainterPage page = new MrcPainterPage();
        MrcPropDoc propdoc = new MrcPropDoc();
        SpringContextData sd = new SpringContextData(ServerProperties.mpowerMrcjavaClasses);
        // Data-source beans are listed only for users with the EDFDSCONF authority; others get an
        // empty list, so the dialog offers no data sources.
        List<Beans.Bean> beans = (hasDatasourceAuthority) ? sd.appList() : new ArrayList<Beans.Bean>();
        XmlGlobelMsg globalMsgs = new XmlGlobelMsg();
        FieldList fldList = new FieldList();
        List<MrcProperties> overrides = null;
        List<Map<String, String>> fields = null;
        Map<String, Object> pageDataMap = new HashMap<>();
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();        
        Boolean validTpl = true;
        String lib = Util.getRequestParam(req, "lib", "");
        String file = Util.getRequestParam(req, "file", "");
        String func = Util.getRequestParam(req, "func", "");
        // Every "p.xml" occurrence is removed, not only a trailing one.
        String pgm = file.replaceAll("p\\.xml", "");  
        String qtype = pgm.substring(0, 1);
		// Parsing and re-stringifying drops leading zeros, so "00012" becomes "12".
		String retrnp = ""+Integer.parseInt(pgm.substring(1));      
		String subPath = "WEB-INF" + sep + "classes" + sep;		
        String path1 = mpowerRoot  + "mrcjava" + sep;
        String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
        String xmlfile = path + sep + pgm + "p.xml";
        String skeleton = "xml_prop_app_dialog.html";
        String lib0 = "_mpainter";
        String realpath = mpowerRoot + "mrcwebgui" + sep + "ckeditor";
		int fullpage = Util.getRequestParam(req, "fullpage", 0);
        MpowerConfig mconf2 = new MpowerConfig();
		// The default "0" is used when the setting is absent, and the value is parsed into the
		// handler's template version before parseXml runs.
		String templateStyleVersion = mconf2.stringProperty(mpowerConf,lib,
                "Application_Options.template_style_version[@value]","0");
        MrcPropHandler handler = new MrcPropHandler();
		handler.setTemplateVersion(Integer.parseInt(templateStyleVersion));
		List<MrcProperties> appprops = handler.getAppprops();
        
        if (CloudUtil.isCloud()) {
            path1 = CloudUtil.appLocationRoot(mpowerRoot, lib) + sep;
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + sep + lib;
        }
        page.setLib(lib);
        page.setFile(file);
        page.setPgm(pgm);
        page.setBaseSubDir1(subPath);
        page.setBaseRealPath1(path1);
        page.setQtype(qtype);
        page.setRetrnp(retrnp);
        // The constructed AppProperties object is discarded at once, so constructing it with the
        // PropertyList.xml path is this line's only effect; the same step recurs in the other
        // dialog builders.
        new AppProperties(mpowerRoot + "proddata" + sep + "templates"
                + sep + "all" + sep + "properties" + sep + "PropertyList.xml");
        propdoc.parseXml(xmlfile, handler, false); 
		// The boolean tells getOverrideProps whether the program type is "M".
		overrides = globalMsgs.getOverrideProps(path, qtype.equals("M"));
        fields = fldList.getFields(req, lib, pgm);
        // The Others tab leaves the flag unchanged, and every other tab overwrites it with whether
        // that tab has properties, so the last non-Others tab decides. Tabs [General(3),
        // Others(0), Layout(0)] give false; [General(0), Layout(2)] give true; no tabs at all
        // leaves true.
        for (MrcProperties tab: appprops) {
            validTpl = (tab.getTabName().equals("Others")) ? validTpl: !tab.getProperties().isEmpty();
        }
        if (!validTpl) 
            return "ERROR::512|Template data not found! Open in text mode instead";               
        // With json=1, the parsed tabs are returned as JSON and the page is not rendered.
        if (Util.getRequestParam(req, "json", 0) == 1) {
            Gson gson = new Gson();
            return gson.toJson(appprops);
        }
        pageDataMap.put("page", page);
        pageDataMap.put("hasPropertyGroupings", handler.isHasPropertyGroupings());
        pageDataMap.put("propTabs", appprops);
        pageDataMap.put("overrides", overrides);
        pageDataMap.put("fields", fields);
        pageDataMap.put("beans", beans);
        pageDataMap.put("origFunc", func);
        pageDataMap.put("fullpage", fullpage);
        pageDataMap.put("Dropdown", new Dropdown(req, res, ""));
        // appPage writes the rendered page into writer and returns a message. The message is
        // returned only when nothing was written; otherwise the rendered text wins even if a
        // message came back.
        String msg = pageMaker.appPage(pageDataMap, lib0,
                skeleton, realpath, writer);
        if (msg != null && writer.toString().length() == 0) {
            return msg;
        } else {
            return writer.toString();
        }
    }

    /**
     * Renders the global servlet-config dialog for a library. The distributed
     * mrc_servlet_config.xml and the library's copy are loaded and diffed, the result is written
     * back over the library's file, and that rewritten file is then parsed and shown through the
     * xml_prop_global_dialog.html skeleton.
     */
    String globalPropDialog(HttpServletRequest req, HttpServletResponse res) {
        ServletContext context = getServletContext();        
        MrcPainterPage page = new MrcPainterPage();
        SpringContextData sd = new SpringContextData(ServerProperties.mpowerMrcjavaClasses);
        List<Beans.Bean> beans = sd.appList();
        MrcPropHandler handler = new MrcPropHandler("MRCSERVLET.ftl");
        MrcPropDoc propdoc = new MrcPropDoc();
        PageMaker pageMaker = new PageMaker();        
        StringWriter writer = new StringWriter();
        Map<String, Object> pageDataMap = new HashMap<>();
        String lib = Util.getRequestParam(req, "lib", "");
        String file = Util.getRequestParam(req, "file", "");
        String func = Util.getRequestParam(req, "func", "");
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);        
		String mrcjavaClasses = MrcUtilComm.mrcjavaClassFolder(context);
		String path = mrcjavaClasses + lib;
        String xmlFile = null;
        String distXmlFile = MrcUtilComm.getMrc_tpl_location() + SEP + "mrc_servlet_config.xml";
        String skeleton = "xml_prop_global_dialog.html";
        String lib0 = "_mpainter";
        String realpath = mpowerRoot + "mrcwebgui" + SEP + "ckeditor";
        File distFile = new File(distXmlFile);
        File currFile = null;
        Document distXML = XmlUtil.getDocFromFile(distFile);
        Document currXML = null;
        String diffedXML = "";
		int fullpage = Util.getRequestParam(req, "fullpage", 0);

        page.setLib(lib);
        page.setFile(file);
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + SEP + lib;
        }
        xmlFile = path + SEP + file;
        // lib is checked separately because it is part of the base folder itself. With lib ".."
        // and file "a.xml", the file still lies inside path, so only isPlainName rejects it. A
        // file that climbs out of path is caught by isWithinFolder; either failure returns an
        // empty page.
        if (!isPlainName(lib) || !isWithinFolder(path, new File(xmlFile))) {
            log.error("Invalid file: " + file);
            return "";
        }
        new AppProperties(mpowerRoot + "proddata" + SEP + "templates"
                + SEP + "all" + SEP + "properties" + SEP + "PropertyList.xml");
                
        currFile = new File(xmlFile);
        currXML = XmlUtil.getDocFromFile(currFile);
        // The library file on disk is replaced by the diff result every time this dialog opens,
        // before it is parsed.
        diffedXML = XmlUtil.diffXMLDocs(distXML,currXML,false);
        
        MrcUtil.writeFile(xmlFile, diffedXML);             
        propdoc.parseXml(xmlFile, handler,false);                
        pageDataMap.put("page", page);
        pageDataMap.put("propTabs", handler.getAppprops());
        pageDataMap.put("origFunc", func);
        pageDataMap.put("beans", beans);
        pageDataMap.put("fullpage", fullpage);
        pageDataMap.put("Dropdown", new Dropdown(req, res, ""));
        String msg = pageMaker.appPage(pageDataMap, lib0,
                skeleton, realpath, writer);
        if (msg != null && writer.toString().length() == 0) {
            return msg;
        } else {
            return writer.toString();
        }
    }

    /**
     * Lists the two mrc-spring-context.xml files, under mrcjava and mrcwebgui, each paired with
     * the func that saves it, updSpringXml or updSpringXml2. Their paths are built only from the
     * root and fixed folder names; lib is only copied onto the page object.
     */
    String springPropDialog(HttpServletRequest req) {
        MrcPainterPage page = new MrcPainterPage();
        ServletContext context = getServletContext();
        Map<String, Object> pageDataMap = new HashMap<>();
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();
        String lib = Util.getRequestParam(req, "lib", "");
        int json = Util.getRequestParam(req, "json", 0);
        String file = "mrc-spring-context.xml";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String loc = "mrcjava";
        String loc2 = "mrcwebgui";
        String path = mpowerRoot  + loc + SEP + "WEB-INF" + SEP + "classes";
        String path2 = mpowerRoot  + loc2 + SEP + "WEB-INF" + SEP + "classes";
        String skeleton = "xml_prop_spring_dialog.html";
        String lib0 = "_mpainter";
        String realpath = mpowerRoot + "mrcwebgui" + SEP + "ckeditor";        
		String msg = null;
        List<MrcSpringContextFile> files = new ArrayList<>();
        MrcSpringContextFile springFile = new MrcSpringContextFile(
                "updSpringXml", loc, path, "Generated Applications");
        MrcSpringContextFile springFile2 = new MrcSpringContextFile(
                "updSpringXml2", loc2, path2, "m-Power Interface");
        files.add(springFile);
        files.add(springFile2);
        page.setLib(lib);
        page.setFile(file);
        
        pageDataMap.put("page", page);
        pageDataMap.put("files", files);
        pageDataMap.put("databases", SupportedDBs.getDbs());
        if (json == 1) {
            Gson gson = new Gson();
            String returnJson = "";
            // If Gson fails, the exception is swallowed and the same data is rendered as HTML
            // instead.
            try {
                returnJson = gson.toJson(files);
                return returnJson;
            } catch (Exception e) {
                // return as html
            }
        }
        msg = pageMaker.appPage(pageDataMap, lib0, skeleton, realpath, writer);
        if (msg != null && writer.toString().length() == 0) {
            return msg;
        } else {
            return writer.toString();
        }
    }

    /**
     * Delegates the whole dialog to Signon2XmlDialog after the AppProperties construction that the
     * other dialogs also perform.
     */
    String mrcsignonPropDialog(HttpServletRequest req, HttpServletResponse res) {
        Signon2XmlDialog sd = new Signon2XmlDialog();
        ServletContext context = getServletContext();
        String dialog = null;
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        new AppProperties(mpowerRoot + "proddata" + SEP + "templates"
                + SEP + "all" + SEP + "properties" + SEP + "PropertyList.xml");

        dialog = sd.mrcsignonPropDialog(req, res, context);
        return dialog;
    }

    /**
     * Renders the m-Power configuration dialog from proddata/conf. With file "cfg" and lib "LIB1",
     * the edited file is "cfg-LIB1.xml" and the distributed one is "cfg-dist.xml". As in
     * globalPropDialog, the diff of the two is written over the library file before it is parsed.
     * The dialog also receives all default properties and the editor theme names.
     */
    String mpowerConfigDialog(HttpServletRequest req, HttpServletResponse res) {
        ServletContext context = getServletContext();
        MrcPainterPage page = new MrcPainterPage();
        MrcPropHandler handler = new MrcPropHandler("MPOWERCONF.ftl");
        MrcPropDoc propdoc = new MrcPropDoc();
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();
        List<String> editorThemes = null;
        Map<String, Object> pageDataMap = new HashMap<>();        
        String lib = Util.getRequestParam(req, "lib", "");
        String filePrefix = Util.getRequestParam(req, "file", "");
        String file = filePrefix + "-" + lib + ".xml";
        String fileDist = filePrefix + "-dist.xml";
        String func = Util.getRequestParam(req, "func", "");
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "proddata" + SEP + "conf";
        String xmlFile = path + SEP + file;
        String distXmlFile = path + SEP + fileDist;
        String skeleton = "xml_mpower_config_dialog.html";
        String lib0 = "_mpainter";
        String realpath = mpowerRoot + "mrcwebgui" + SEP + "ckeditor";
        File distFile = new File(distXmlFile);
        File currFile = new File(xmlFile);
        Document distXML;
        Document currXML;
        String diffedXML = "";
		int fullpage = Util.getRequestParam(req, "fullpage", 0);

        // Both the prefix and lib are part of the file name, so one canonical check against the
        // conf folder covers both; any resolved path outside it returns an empty page.
        if (!isWithinFolder(path, currFile)) {
            log.error("Invalid file: " + file);
            return "";
        }
        distXML = XmlUtil.getDocFromFile(distFile);
        currXML = XmlUtil.getDocFromFile(currFile);
        page.setLib(lib);
        page.setFile(file);
        new AppProperties(mpowerRoot + "proddata" + SEP + "templates"
                + SEP + "all" + SEP + "properties" + SEP + "PropertyList.xml");
        diffedXML = XmlUtil.diffXMLDocs(distXML,currXML,false);
        MrcUtil.writeFile(xmlFile, diffedXML);
        propdoc.parseXml(xmlFile, handler,false);
        editorThemes = getEditorThemes(mpowerRoot);                
        
        pageDataMap.put("page", page);            
        pageDataMap.put("propTabs", handler.getAppprops());
        pageDataMap.put("allAppProps", DefaultProperties.getProps());
        pageDataMap.put("origFunc", func);
        pageDataMap.put("Dropdown", new Dropdown(req, res, ""));
        pageDataMap.put("editorThemes", editorThemes);
        pageDataMap.put("fullpage", fullpage);
        String msg = pageMaker.appPage(pageDataMap, lib0,
                skeleton, realpath, writer);
        if (msg != null && writer.toString().length() == 0) {
            return msg;
        } else {
            return writer.toString();
        }
    }

    /**
     * Builds the same p.xml path as updateXml, including the cloud location, and removes the tag
     * named by tagname from the Others group.
     */
    void deleteProp(HttpServletRequest req) {
        ServletContext context = getServletContext();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String pgm = Util.getRequestParam(req, "pgm", "");
        String lib = Util.getRequestParam(req, "lib", "");
        String tagname = Util.getRequestParam(req, "tagname", "");
        String path = mpowerRoot + "mrcjava" + SEP + "WEB-INF" + SEP + "classes" + SEP + lib;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + SEP + lib;
        }
        String xmlfile = path + SEP + pgm + "p.xml";
        XmlPropUpdate xmlupd = new XmlPropUpdate();

        xmlupd.deleteProp(xmlfile, tagname, "Others");
    }

    /**
     * Turns every request parameter into a row of {name, value, qtype}, including control
     * parameters such as func, lib and pgm, in the order getParameterNames gives. Values of names
     * ending in "_message" have their commas escaped, so "a,b" is stored as "a\,b". The updater's
     * message, null on success, is returned to doGet.
     */
    String updateXml(HttpServletRequest req) {
        ServletContext context = getServletContext();        
        XmlPropUpdate xmlupd = new XmlPropUpdate();
        List<String[]> propList = new ArrayList<>();
        Enumeration<String> en = req.getParameterNames();
        String qtype = Util.getRequestParam(req, "qtype", "I");
        String pgm = Util.getRequestParam(req, "pgm", "");
        String lib = Util.getRequestParam(req, "lib", "");
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "WEB-INF" + SEP + "classes" + SEP + lib;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + SEP + lib;
        }
        String xmlFile = path + SEP + pgm + "p.xml";
        while (en.hasMoreElements()) {
            String[] strs = new String[3];
            String name = en.nextElement();
            String val = req.getParameter(name);
            if (name.endsWith("_message")) {
                val = StringUtils.replace(val, ",", "\\,");
            }
            strs[0] = name;
            strs[1] = val;
            strs[2] = qtype;
            propList.add(strs);
        }
        String msg = xmlupd.updateXml(xmlFile, propList);
                
        return msg;
    }

    String updateGlobalXml(HttpServletRequest req) {
        ServletContext context = getServletContext();                
        XmlPropUpdate xmlupd = new XmlPropUpdate();
        List<String[]> propList = new ArrayList<>();
        Enumeration<String> en = req.getParameterNames();
        String file = Util.getRequestParam(req, "file", "");
        String lib = Util.getRequestParam(req, "lib", "");
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "WEB-INF" + SEP + "classes" + SEP + lib;
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib) + SEP + lib;
        }
        String xmlFile = path + SEP + file;
        if (!isPlainName(lib) || !isWithinFolder(path, new File(xmlFile))) {
            return file + " cannot be written to";
        }

        while (en.hasMoreElements()) {
            String[] strs = new String[3];
            strs[0] = en.nextElement();
            strs[1] = req.getParameter(strs[0]);
            strs[2] = "g";
            propList.add(strs);
        }
        return xmlupd.updateXml(xmlFile, propList);
    }

    /**
     * Resets the library's global config through AppProperty.moveGlobalConfig. It passes the
     * session's database type and, only on embedded installs, the licensed type, which is 0
     * otherwise. The result is JSON such as {"success":"Config was successfully
     * reset","error":""}, or an empty success with the returned error text.
     */
    String resetGlobalConfig(HttpServletRequest request, HttpServletResponse response) {
        GARTANIABaseServlet base = new GARTANIABaseServlet();
        AppProperty setup = new AppProperty();
        Gson gson = new Gson();
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        Map<String, String> results = new HashMap<>();
        int dbType = (Integer) session.getAttribute("db-type-of-session");
        int dbTypeLic = Embedded.isEmbedded() ? (Integer) session.getAttribute("db-type-of-session_licensed")
               : 0;
        String lib = Util.getRequestParam(request, "lib", "");
        String libDir = MrcUtilComm.mrcjavaClassFolder(context) + lib;
        String user = base.getUserFromSession(request);
        String err = setup.moveGlobalConfig(user, lib, dbType, dbTypeLic, libDir, true);

        results.put("success", "");
        results.put("error", "");

        if (err == null) {
            results.put("success", "Config was successfully reset");
        } else {
            results.put("error", err);
        }

        return gson.toJson(results);
    }

    /**
     * appname selects the web-app folder whose WEB-INF/classes holds the file. Rows fill only the
     * name and value slots, so the third element of each array stays null. The rows go to
     * SpringXml.updateXml2.
     */
    String updateSpringXml(HttpServletRequest req, String appname) {
        ServletContext context = getServletContext();                
        SpringXml xmlupd = new SpringXml();
        List<String[]> propList = new ArrayList<>();
        Enumeration<String> en = req.getParameterNames();
        String file = "mrc-spring-context.xml";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + appname  + SEP + "WEB-INF" + SEP + "classes";
        String xmlFile = path + SEP + file;
        while (en.hasMoreElements()) {
            String[] strs = new String[3];
            String paramName = en.nextElement();
            String paramValue = req.getParameter(paramName);            
            strs[0] = paramName;
            strs[1] = paramValue;
            propList.add(strs);
        }
        return xmlupd.updateXml2(xmlFile, propList);
    }

    /**
     * Writes the signon settings for a library. Every parameter becomes a {name, value} row, with
     * '&' encoded as "&amp;" first, so "a&b" is stored as "a&amp;b". In cloud mode the class
     * location replaces the default folder, and lib is appended in both cases.
     */
    String updateMrcsignon2(HttpServletRequest req) {
        ServletContext context = getServletContext();        
        Signon2XmlUpdate xmlupd = null;
        List<String[]> propList = new ArrayList<>();
        Enumeration<String> en = req.getParameterNames();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot  + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
        String lib = Util.getRequestParam(req, "lib", "");
        if (CloudUtil.isCloud()) {
            path = CloudUtil.appClassLocation(mpowerRoot, lib);
        }
        String fileLoc = path + SEP + lib;
        while (en.hasMoreElements()) {
            String[] strs = new String[3];
            String paramName = en.nextElement();
            String paramValue = req.getParameter(paramName);
            strs[0] = paramName;
            strs[1] = StringUtils.replace(paramValue, "&", "&amp;");
            propList.add(strs);
        }
        xmlupd = new Signon2XmlUpdate(fileLoc);
        return xmlupd.updateXml(propList);
    }
    
    /**
     * Resets the library's signon XML for the request's database type. It returns the same
     * success/error JSON shape as the other reset methods, with "Security was successfully reset"
     * on a null error.
     */
    String resetMrcsignon2(HttpServletRequest request, HttpServletResponse response) {
        GARTANIABaseServlet base = new GARTANIABaseServlet();
        MrcPainterPage page = new MrcPainterPage();
        Gson gson = new Gson();
        Map<String, String> results = new HashMap<>();
        int dbType = base.getDbtype(request);
        String classFolder = MrcUtilComm.mrcjavaClassFolder(getServletContext());        
        String lib = Util.getRequestParam(request, "lib", "");
        String fileLoc = classFolder + lib;
        Signon2XmlData sx = new Signon2XmlData(fileLoc, page);
        String err;
        
        results.put("success", "");
        results.put("error", "");

        err = sx.resetMrcSignon2XML(dbType);
        
        if (err == null) {
            results.put("success", "Security was successfully reset");
        } else {
            results.put("error", err);
        }
        
        return gson.toJson(results);
    }        
    
    /**
     * Unlike the other handlers, this one reads the target name from the fileName parameter and
     * resolves it in the configured conf location. It rejects anything that resolves outside that
     * folder, then stores every parameter as a row tagged "g".
     */
    String updMpowerConfig(HttpServletRequest req) {

        XmlPropUpdate xmlupd = new XmlPropUpdate(req);
        List<String[]> propList = new ArrayList<>();
        Enumeration<String> en = req.getParameterNames();
        String[] strs = null;
        String path = MrcUtilComm.getMrc_conf_location();
        String file = Util.getRequestParam(req, "fileName", "");
        String xmlfile = path + SEP + file;
        if (!isWithinFolder(path, new File(xmlfile))) {
            return file + " cannot be written to";
        }

        while (en.hasMoreElements()) {
            strs = new String[3];
            strs[0] = en.nextElement();
            strs[1] = req.getParameter(strs[0]);
            strs[2] = "g";
            propList.add(strs);
        }
        String msg = xmlupd.updateXml(xmlfile, propList);

        return msg;
    }

    /**
     * Removes tagname from the Default_Properties group of a conf file after the same folder
     * check; a rejected name is only logged.
     */
    void deleteMpowerConfigProp(HttpServletRequest request, HttpServletResponse response) {
        String configPath = MrcUtilComm.getMrc_conf_location();
        String file = Util.getRequestParam(request, "file", "");
        String tagName = Util.getRequestParam(request, "tagname", "");
        String xmlFile = configPath + SEP + file;
        if (!isWithinFolder(configPath, new File(xmlFile))) {
            log.error("Invalid file: " + file);
            return;
        }
        XmlPropUpdate xmlupd = new XmlPropUpdate();
        xmlupd.deleteProp(xmlFile, tagName, "Default_Properties");
    }
    
    /**
     * Delegates the reset of the library's m-Power config to MpowerConfig.resetMpowerConfig. It
     * reports the result in the shared success/error JSON form, with "Config was successfully
     * reset" on a null error.
     */
    String resetMpowerConfig(HttpServletRequest request, HttpServletResponse response) {
        com.jaldelor.generator2.MpowerConfig config = new com.jaldelor.generator2.MpowerConfig();        
        Gson gson = new Gson();        
        Map<String, String> results = new HashMap<>();
        String confFolder = MrcUtilComm.getMrc_conf_location();
        String lib = Util.getRequestParam(request, "lib", "");
        String err;
        
        err = config.resetMpowerConfig(confFolder, lib);
        
        results.put("success", "");
        results.put("error", "");
        
        if (err == null) {
            results.put("success", "Config was successfully reset");            
        } else {
            results.put("error", err);
        }
                
        return gson.toJson(results);
    }
    
    /**
     * Sets text/html with UTF-8 and prints the text plus a line separator. The writer is closed by
     * try-with-resources, so each branch sends its body through one call.
     */
    void sendResponse(String text, HttpServletResponse response) {
        response.setContentType("text/html; charset=utf-8");
        try (PrintWriter out = response.getWriter()) {
            out.println(text);
        } catch (Exception ex) {
            log.error("Failed to send response: " + text, ex);
        }
    }

    void sendErrorResponse(Integer code, String err, HttpServletResponse response) {
        try {
            // The code is passed through as given, including the 0 that doGet uses when the error
            // code cannot be parsed.
            response.sendError(code, err);
        } catch (Exception ex) {
            log.error("Failed to send error response "+err, ex);
        }
    }

    /**
     * Chooses the screen HTML file name for a program. It starts with pgm+"s.html", or pgm+".html"
     * for qtype R. When the devices_to_support mask (default 5) lacks PC support, smartphone
     * support switches the name to the _mob variant, and otherwise tablet support switches it to
     * _tab. For example, report "R00001" with a smartphone-only mask gives "R00001_mob.html".
     */
    String skeletonName(HttpServletRequest req) {
        ServletContext context = getServletContext();        
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String mpowerConf = (mpowerRoot + SEP + "proddata" + SEP + "conf" + SEP);
        com.jaldelor.generator2.MpowerConfig mconf = new com.jaldelor.generator2.MpowerConfig();
        String propName = "Mobile_Options.devices_to_support[@value]";
        String pgm = Util.getRequestParam(req, "pgm", "");        
        String lib = Util.getRequestParam(req, "lib", "");
        String qtype = Util.getRequestParam(req, "qtype", "");
        String filename = pgm + "s.html";
        boolean isReport = "R".equals(qtype);
        int device = mconf.intProperty(mpowerConf, lib, propName, 5);

        if (isReport) {
            filename = pgm + ".html";
        }
        if (!MobileConfig.supportPC(device)) {
            if (MobileConfig.supportSmartphone(device)) {
                if (isReport) {
                    filename = pgm + "_mob.html";
                } else {
                    filename = pgm + "s_mob.html";
                }
            } else {
                if (MobileConfig.supportTablet(device)) {
                    if (isReport) {
                        filename = pgm + "_tab.html";
                    } else {
                        filename = pgm + "s_tab.html";
                    }
                }
            }
        }
        return filename;
    }

    public void saveTemplate(HttpServletRequest req) {
        String template = Util.getRequestParam(req, "template", "");
        String data = Util.getRequestParam(req, "data", "");
        int version = Util.getRequestParam(req, "version", 0);
        ServletContext context = getServletContext();        
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-graph-templates";
        // version 2 selects the v2 subfolder; every other value keeps the base template folder.
        path = (version == 2) ? path + SEP + "v2" : path;
        String file = path + SEP + "custom" + SEP + template;
        File f = new File(file);

        // The name must resolve inside custom. A name such as "../x.ftl" lands in the parent
        // folder and is refused without writing anything.
        if (!isWithinFolder(path + SEP + "custom", f)) {
            log.error("Invalid template name: " + template);
            return;
        }
        try {
            FileUtils.writeStringToFile(f, data, "UTF-8");
        } catch (IOException ex) {
            log.error("Failed to save template", ex);
        }
    }

    public void saveMapTemplate(HttpServletRequest req) {
        String template = Util.getRequestParam(req, "template", "");
        String data = Util.getRequestParam(req, "data", "");
        ServletContext context = getServletContext();        
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-map-templates";
        String file = path + SEP + "custom" + SEP + template;
        File f = new File(file);

        if (!isWithinFolder(path + SEP + "custom", f)) {
            log.error("Invalid template name: " + template);
            return;
        }
        try {
            // This overload writes with the platform's default encoding, whereas saveTemplate
            // writes UTF-8.
            FileUtils.writeStringToFile(f, data);
        } catch (IOException ex) {
            log.error("Failed to save template", ex);
        }
    }

    /**
     * Returns a graph template's text, optionally first copying it to a new name under custom. The
     * content sent is always the source template's, read line by line with "\n" appended. CRLF
     * endings therefore come back as LF, and a read failure sends whatever was read so far,
     * possibly nothing.
     */
    public void getFusionTemplate(HttpServletRequest req, HttpServletResponse res) {
        StringBuilder sb = new StringBuilder();
        ServletContext context = getServletContext();        
        String template = Util.getRequestParam(req, "template", "");
        String newTemplateName = Util.getRequestParam(req, "newname", "");
        int version = Util.getRequestParam(req, "version", 0);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-graph-templates";
        path = (version == 2) ? path + SEP + "v2" : path;
        String file = path + SEP + template;
        String newFile = path + SEP + "custom" + SEP + newTemplateName;
        File f = new File(file);

        // The custom folder is tried only when the name is missing from the base folder, so a
        // built-in template hides a custom one with the same name.
        if (!f.exists()) {
            file = path + SEP + "custom" + SEP + template;
            f = new File(file);
        }
        // The check is against the base folder, which also contains custom, so both lookup
        // locations pass while names that climb out are answered with an empty body.
        if (!isWithinFolder(path, f)) {
            log.error("Invalid template name: " + template);
            sendResponse("", res);
            return;
        }

        // The copy happens only for a non-empty new name that stays inside custom; an existing
        // file at that name is overwritten by FileUtils.copyFile, and a copy failure is logged
        // without stopping the read.
        if (!"".equals(newTemplateName)
                && isWithinFolder(path + SEP + "custom", new File(newFile))) {
            File f2 = new File(newFile);
            try {
                FileUtils.copyFile(f, f2);
            } catch (IOException ex) {
                log.error("Failed to copy fusion template", ex);
            }
        }

        try (FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException ex) {
            log.error("Failed to read fusion template", ex);
        }
        sendResponse(sb.toString(), res);
    }

    /**
     * Same lookup, copy and read sequence as getFusionTemplate, for the map-template folder and
     * without a version subfolder.
     */
    public void getMapTemplate(HttpServletRequest req, HttpServletResponse res) {
        StringBuilder sb = new StringBuilder();
        ServletContext context = getServletContext();        
        String template = Util.getRequestParam(req, "template", "");
        String newTemplateName = Util.getRequestParam(req, "newname", "");
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-map-templates";
        String file = path + SEP + template;
        String newFile = path + SEP + "custom" + SEP + newTemplateName;
        File f = new File(file);
        
        if (!f.exists()) {
            file = path + SEP + "custom" + SEP + template;
            f = new File(file);
        }
        if (!isWithinFolder(path, f)) {
            log.error("Invalid template name: " + template);
            sendResponse("", res);
            return;
        }
        if (!"".equals(newTemplateName)
                && isWithinFolder(path + SEP + "custom", new File(newFile))) {
            File f2 = new File(newFile);
            try {
                FileUtils.copyFile(f, f2);
            } catch (IOException ex) {
                log.error("Failed to copy fusion template", ex);
            }
        }
        
        try (FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException ex) {
            log.error("Failed to read fusion template", ex);
        }
        sendResponse(sb.toString(), res);
    }

    /**
     * Sends the fixed form-layout.html from the ckeditor plugins folder; if it cannot be read, the
     * error is logged and an empty body is sent.
     */
    public void getFormLayout(HttpServletResponse res) {
    	ServletContext context = getServletContext();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcwebgui" + SEP +
           "ckeditor" + SEP + "plugins" + SEP + "mrcformlayout" 
            + SEP + "form-layout.html";
        File f = new File(path);
        StringBuilder sb = new StringBuilder();
        try (FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception ex) {
            log.error("Failed to read form-layout", ex);
        }
        sendResponse(sb.toString(), res);
    }

    
    /**
     * Builds HTML options for the .ftl files in the non-versioned custom graph folder. "sales.ftl"
     * becomes an option with value "sales.ftl" and text "sales". The filter lower-cases names, so
     * the extension match ignores case.
     */
    public void getCustomTemplateList(HttpServletResponse res) {
        ServletContext context = getServletContext();        
        StringBuilder sb = new StringBuilder();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-graph-templates";
        String folder = path + SEP + "custom";
        File fileFolder = new File(folder);
        File[] files = fileFolder.listFiles((File dir, String fileName) -> fileName.toLowerCase().endsWith(".ftl"));
        for (File file : files) {
            String name = file.getName();
            name = name.substring(0, name.indexOf(".ftl"));

            sb.append("<option value=\"" + file.getName() + "\">" + name + "</option>");
        }
        sendResponse(sb.toString(), res);
    }
    
    /**
     * One Gson instance is shared across requests by the JSON list methods; Gson instances can be
     * used from several threads.
     */
    Gson gson = new Gson();
    
    public void getCustomTemplateListJSON(HttpServletResponse res, HttpServletRequest req) {
        ServletContext context = getServletContext();        
        StringBuilder sb = new StringBuilder();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        // version 2 lists the v2 custom folder; a missing folder yields "[]" rather than an error.
        int version = Util.getRequestParam(req, "version", 0);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-graph-templates";
        path = (version == 2) ? path + SEP + "v2" : path;
        String folder = path + SEP + "custom";
        List<String> templates = new ArrayList<>();
        File fileFolder = new File(folder);
        if (fileFolder.exists()) {
            File[] files = fileFolder.listFiles((File dir, String fileName) -> fileName.toLowerCase().endsWith(".ftl"));
            for (File file : files) {
                String name = file.getName();
                templates.add(name);
            }
        }
        String json = gson.toJson(templates);
        res.setContentType("application/json");
        sendResponse(json, res);
    }

    public void getMapTemplateListJSON(HttpServletResponse res) {
        ServletContext context = getServletContext();        
        StringBuilder sb = new StringBuilder();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-map-templates";
        File fileFolder = new File(path);
        // listFiles returns only direct children, so templates in the custom subfolder are not
        // part of this list; getCustomMapTemplateListJSON lists those.
        File[] files = fileFolder.listFiles((File dir, String fileName) -> fileName.toLowerCase().endsWith(".ftl"));
        List<String> templates = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            templates.add(name);
        }
        String json = gson.toJson(templates);
        res.setContentType("application/json");
        sendResponse(json, res);
    }
    
    public void getCustomMapTemplateListJSON(HttpServletResponse res) {
        ServletContext context = getServletContext();        
        StringBuilder sb = new StringBuilder();
        List<String> templates = new ArrayList<>();
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-map-templates";
        String folder = path + SEP + "custom";
        File fileFolder = new File(folder);
        // A missing custom folder gives an empty JSON array.
        if (fileFolder.exists()) {
            File[] files = fileFolder.listFiles((File dir, String fileName) -> fileName.toLowerCase().endsWith(".ftl"));
            for (File file : files) {
                String name = file.getName();
                templates.add(name);
            }
        }
        String json = gson.toJson(templates);
        res.setContentType("application/json");
        sendResponse(json, res);
    }
    
    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. A separator is
     * appended to the base, so a sibling folder sharing the prefix fails: for base "/a/custom/",
     * "/a/custom2/x" is refused while "/a/custom/x" passes. The folder itself also fails, and any
     * IOException counts as outside.
     */
    private static boolean isWithinFolder(String folder, File f) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Rejects any ".." and either kind of slash; the empty string passes.
     */
    private static boolean isPlainName(String name) {
        return !name.contains("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * escapeHtml covers &, <, > and double quotes but leaves apostrophes, so they are encoded
     * separately for the single-quoted attributes in getEditHtml. For example "it's" becomes
     * "it&#39;s".
     */
    private static String escAttr(String s) {
        return StringEscapeUtils.escapeHtml(s).replace("'", "&#39;");
    }

    /**
     * Returns the same three names on every call; the list is passed to the m-Power config dialog
     * as editorThemes.
     */
    private List<String> getEditorThemes(String mPowerRoot) {    
        List<String> themes = new ArrayList<>();
        themes.add("vs");
        themes.add("vs-dark");
        themes.add("hc-black");
        return themes;
    }

	/**
	 * Opens a connection, reads all FENNELIN01 rows for the user's library qualifier and
	 * disconnects before returning, so the caller receives only the list.
	 */
	private List<FENNELIN01> getTableList(HttpServletRequest request) {
        GARTANIABaseServlet serv = new GARTANIABaseServlet();
        Connection conn = serv.getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		List<FENNELIN01> tables = FENNELIN01.allRecord(qli, conn);
		serv.disconnect(conn, request);
		return tables;
	}
    
    
	private String buildTableSelectList(List<FENNELIN01> tables) {
		StringBuilder str = new StringBuilder();
		String blankOption = "<option value=\"\"></option>\n";
		str.append(blankOption);
		for (FENNELIN01 table : tables) {
			// The label is FILNM alone when it equals FILDS, otherwise both are joined. LIBRA
			// "L1", FILNM "ORD" and FILDS "Orders" give value "L1.ORD" and label "ORD-Orders".
			String desc = (table.FILNM.equals(table.FILDS)) ? table.FILNM : table.FILNM + "-" + table.FILDS;
			String option = "<option value=\"" + table.LIBRA + "." + table.FILNM + "\">" + desc + "</option>\n";
			str.append(option);
		}
		return str.toString();
	}

	private List<FENNELIN03> getFieldList(HttpServletRequest request, String tableName) {
        GARTANIABaseServlet serv = new GARTANIABaseServlet();
        Connection conn = serv.getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		// Only the part after the first dot is kept, so "L1.ORD" queries "ORD" and an unqualified
		// name is used as is.
		String table = (tableName.contains(".")) ? tableName.substring(tableName.indexOf('.')+1) : tableName;
		List<FENNELIN03> fields = FENNELIN03.fieldsWithAttr(qli, table, conn);
		serv.disconnect(conn, request);
		return fields;
	}

	private String buildFieldSelectList(List<FENNELIN03> fields) {
		StringBuilder str = new StringBuilder();
		String blankOption = "<option value=\"\"></option>\n";
		str.append(blankOption);
		for (FENNELIN03 field : fields) {
			// Nulls become empty strings and values are trimmed in place, so the caller's list is
			// changed too. FIELD "CUSNO " with FLDDS "CUSNO" gives label "CUSNO"; with FLDDS
			// "Customer" it gives "CUSNO-Customer".
			field.FIELD = (field.FIELD == null) ? "" : field.FIELD.trim();
			field.FLDDS = (field.FLDDS == null) ? "" : field.FLDDS.trim();
			String desc = (field.FIELD.equals(field.FLDDS)) ? field.FIELD : field.FIELD + "-" + field.FLDDS;
			String option = "<option value=\"" + field.FIELD + "\">" + desc + "</option>\n";
			str.append(option);
		}
		return str.toString();
	}



    
    /**
     * Forwards to doGet so every func works for both methods. Any exception from doGet is logged
     * and swallowed, so the client gets whatever was written before the failure.
     */
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        try {
            doGet(req, res);
        } catch (Exception ex) {
            log.error("Failed to on passing POST to GET method", ex);
        }
    }

}

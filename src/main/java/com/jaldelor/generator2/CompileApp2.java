/*
 * Generates an application's source, page, xml and property files from .ftl templates and then
 * compiles the generated Java with javac. compile() builds one shared model map (root) that every
 * TplParser reads, sends each template through one of the two processTpl overloads, runs javac
 * through execCmd, registers or reloads the servlet, and for summary or maintenance apps drops a
 * table and creates files. The processTpl overloads hand work to parseTemplate, processTplMobile
 * and createLangSkeleton, which check needOverride. needOverride reads app.tplNameFor, so compile
 * must set that field before each legacy render. compile also sets the root "template" entry
 * before each legacy render.
 */
package com.jaldelor.generator2;

import GARTANIA.MRC901;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data.MrcData;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator.FileCreator;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.DefaultAppProperties;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.generator2.model.TemplateOptionsTplModel;
import com.jaldelor.langu.CopySkeleton;
import com.jaldelor.languagev2.LanguageUtil;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.TomcatAppReload;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;
import com.jaldelor.xmlfile.TplOptionValue;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import mrc.UpdateWebXml;
import mrc.UpdateWebXmlRest;
import mrc.common.Application;
import mrc.common.MRC934dxi;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compile the application file, and create any file & message if required
 */
public class CompileApp2 {

    private static Logger log = LogManager.getLogger(CompileApp2.class);
    
    private static final String SEP = File.separator ;
    public static final String BED_ONLY = "*LOCAL" ;
    
    /**
     * Name fragments that isInJarList walks through.
     */
    private String[] jars = {"spring", "mrcapps", "log4j", "obj", "mrc", "object", "mrctime" };

    /**
     * Returns null on success, or an error text, often an HTML fragment, that is shown to the
     * user. It throws only when the host is "*LOCAL", the same value as BED_ONLY. Several early
     * returns also skip the template counter update and the timing log at the end.
     */
    public String compile(Application app) throws Exception {
    	
        String error = null;
		long stime = System.currentTimeMillis();

        Map<String, Object> root = new HashMap<>();
        String appLibrary = app.appLibrary;
        try {
        	AppData appdata = new AppData(app);
        	// A field check error found while building AppData ends the compile before any file is
        	// written.
        	if (app.getFieldCheckError() != null && !app.getFieldCheckError().isEmpty()) {
        		return app.getFieldCheckError();
        	}
        	if (!app.templateFiles.isEmpty()) {
        		String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
        		appdata.getAppl().setPrimaryTemplate(primaryTemplate);
        	}
        	
        	MrcData mrcdata = appdata.getMrcdata();

            root.put("application", app);
            root.put("appdata", appdata);
            
            String author = app.getUser() == null ? "" : app.getUser();
            root.put("author", author);
            
            if (app.tplCSVBF1.equals("")){
            }
            else if (app.templateFiles.size() > 0) {
				// The license check runs only when tplCSVBF1 is not empty and template files
				// exist, and only for templates whose type is DX.
				MRC934dxi dxi = new MRC934dxi();
				String mpowerLoc = Embedded.getmPowerLoc();
				String prodLoc = mpowerLoc + File.separator + "proddata";
				TemplateFile primaryTemplate = TemplateFile.getJavaTemplate(app.templateFiles);
				String tplType = dxi.tplType(prodLoc, primaryTemplate.getFtlFilePath(), "I");
				if (Objects.equals(MRC934dxi.TPLTYPE_DX, tplType)) {
					String hostIp = app.getHost();
					// cusnoInDx returns a pair: [customer number, license message]. A non-null
					// message, a null number or a number starting with "error:" ends the compile
					// with that text. Only a valid number puts the "appdataarray" entry into the
					// model.
					String[] cusnoIp = dxi.cusnoInDx(prodLoc + File.separator + "conf", null, hostIp);
					String cusno = cusnoIp[0];
					String licIp = cusnoIp[1];
					if (licIp != null) {
						return licIp;
					}
					if (cusno == null) {
						return "Invalid file: privatedx.license";
					}
					if (cusno.startsWith("error:")) {
						return cusno;
					}
					root.put("appdataarray", dxi.appdata(cusno));
				}
			}

            // The template options feed two model wrappers plus the raw JSON, so templates can
            // read options in several forms.
            TplOptionValue tplOpt = app.getTplOptionValue();
            root.put("template_property", new TemplateOptionsTplModel(tplOpt));
            root.put("app_property", new DefaultAppProperties(tplOpt));
            root.put("jsonString", app.getStrut().jsonStr);

            String mpowerRootPath = Utils.mpowerRoot(app.getStrut().context);
            AppRuntimePropertiesMrcjava.setup(mpowerRootPath);
            String fiscalMonth = AppRuntimePropertiesMrcjava.getProperty("fiscal_month");
            root.put("fiscal_month", fiscalMonth);

            String tplLoc = MrcUtilComm.getMrc_tpl_location();
            String tpldir = MrcUtil.tplFolder(app);
            // Example: target_loc "/x/mrcjava/WEB-INF", wrklib "LIB" and RPTNAM "R00010 " give
            // targetdir "/x/mrcjava/WEB-INF/classes/LIB" and specsTargetDir
            // "/x/mrcwebgui/WEB-INF/specs/LIB/R00010/latest". The specs path swaps mrcjava for
            // mrcwebgui.
            String tpldir0 = tplLoc + SEP + tpldir ;
            String targetdir = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib;
            String specsTargetDir = StringUtils.replace(app.getTarget_loc(), "mrcjava", "mrcwebgui") + SEP + "specs" + SEP + app.wrklib + SEP + app.RPTNAM.trim() + SEP + "latest";
            String specsTargetDirForMerging = specsTargetDir + SEP + "merge";
            // app_loc is set before the cloud override below, so it keeps the WEB-INF/classes path
            // even in cloud mode. The language copies and the class file check use that path.
            app.setApp_loc(targetdir);
            
            if (CloudUtil.isCloud()) {
            		targetdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib);
            		targetdir = targetdir + SEP + app.wrklib;
            }

            log.debug("Template dir is: " + tpldir0);
            log.debug("Target dir is: " + targetdir);
                       
            MpowerConfig mconf = new MpowerConfig();
            String mpowerConf = CheckEmbedded.mPowerLoc + SEP + "proddata" + SEP + "conf" + SEP ;
            // Each setting falls back to its default when unset: style "3", mpainter version 1,
            // edit type 2.
            String ddStyle = mconf.stringProperty(mpowerConf, app.wrklib, "Application_Options.template_style_version[@value]", "3");  
            int mpainterVersion = mconf.intProperty(mpowerConf, app.wrklib, "Application_Options.mpainter_version[@value]", 1);
            int defaultEditType = mconf.intProperty(mpowerConf, app.wrklib, "Default_Properties.edit_type[@value]", 2);
            			
    		IAppProperty iapp;
    	    // ddStyle must be numeric. Any other value throws NumberFormatException, which the
    	    // outer catch turns into the returned error text.
    	    iapp = new AppProperty(Integer.parseInt(ddStyle));
            iapp.setupAppProperties(app);
            
            // Stored mpainter versions map one up: 1 becomes 2 and 2 becomes 3, and other values
            // pass through. An edit type of 0 overrides the result with 0. Example: version 1 with
            // edit type 2 gives 2, and with edit type 0 gives 0.
            int translatedMpainterVersion = mpainterVersion;
            if(mpainterVersion == 2){
            	translatedMpainterVersion = 3 ;
            } else if(mpainterVersion == 1){
            	translatedMpainterVersion = 2 ;
            }

            translatedMpainterVersion = defaultEditType == 0 ? defaultEditType : translatedMpainterVersion;
            appdata.getAppl().setMpainterVersion(translatedMpainterVersion) ;

            // Also puts "use_annotation" into root. The returned major version later decides
            // whether web.xml registration and reloads happen.
            int servletApiVersion = checkTomcatVersion(root, app.getStrut());

            TplParser tplParser = null, specsTplParser = null, specsTplParserForMerging = null;
            try {
                // All three parsers share the same root map, so later root.put calls affect every
                // one of them. They write to the classes dir, to specs "latest" and to
                // "latest/merge".
                tplParser = new TplParser(root, tpldir0, targetdir);
              	specsTplParser = new TplParser(root, tpldir0, specsTargetDir);
              	specsTplParser.setPrimaryTemplate(TemplateFile.getPrimaryTemplateFile(app.templateFiles));
              	specsTplParserForMerging = new TplParser(root, tpldir0, specsTargetDirForMerging);
            			
                String targetdir2 = MrcUtil.checkTgtLocation(targetdir, app.wrklib);
                tplParser.setTargetDir2(targetdir2);
            } catch (Exception ex) {
                log.error("Failed to create template parser", ex);
                return ex.getMessage();
            }

            String overwriteHTML = app.getOverwriteHTML();
            String overwriteXML = app.getOverwriteXML();
            String javaSrc1 = null;

            //start with Y if file donot_overwrite.txt does not exist, use it only once
            if (overwriteHTML == null || overwriteHTML.equals("R")) {
                // The donot_overwrite.txt marker turns page overwriting off for this one compile
                // only. It is deleted at once, so the next compile without it gets "Y".
                String tempfile = app.getTarget_loc() + SEP + "classes"
                        + SEP + app.wrklib + SEP + "donot_overwrite.txt";
                File file = new File(tempfile);
                if (file.exists()) {
                    overwriteHTML = "N";
                    file.delete();
                } else {
                    overwriteHTML = "Y";
                }
            }
            
            //if at least one template is evaluated to skip any auto-generated HTMLs and XMLs

            boolean useTemplateList = false;

            // This template-list path runs only when tplCSRPGT is set. Once it renders any file
            // into the classes dir, useTemplateList disables all the single-template steps below.
            if (app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0) {
              for (TemplateFile templateFile : app.templateFiles) {
            	  //selection_dialog templates are only used when advanced_search_type is 1 or 2
            	  String searchType = tplOpt.getProperty("advanced_search_type");
            	  if ((searchType.equals("1") || searchType.equals("2")) || !templateFile.getFtlFilePath().startsWith("selection_dialog")) {
            		  // Non-property files (type 2 is the properties type) are rendered first into
            		  // specs "latest". isCompileForLatest is set only around that call, so
            		  // processTpl ignores the overwrite list there.
            		  if (templateFile.getMrcFileType() != 2) {
            		  	app.isCompileForLatest   = true;
            		  	processTpl(templateFile, specsTplParser, app);
            		  	app.isCompileForLatest   = false;
            		  }
           	
            		  // The file goes to the classes dir unless it is a properties file with page
            		  // overwrite "Y" and XML overwrite not "A", or a non-properties file with XML
            		  // overwrite "Y".
            		  if (!(templateFile.getMrcFileType() == 2 && overwriteHTML.equals("Y") && !overwriteXML.equals("A")
                          || overwriteXML.equals("Y") && templateFile.getMrcFileType() != 2)) {
            			  useTemplateList = true;
            			  root.put("template", "template");
            			  //set primary template for html file in progress, used in merge
            			  String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
            			  tplParser.setPrimaryTemplate(primaryTemplate);
            			  specsTplParserForMerging.setPrimaryTemplate(primaryTemplate);
            			  appdata.getAppl().setTpl_name(primaryTemplate);
            			  // Non-properties files are also rendered into the merge dir, after the
            			  // primary template has been set on both parsers.
            			  processTpl(templateFile, tplParser, app);
            			  if (templateFile.getMrcFileType() != 2) {
            				  processTpl(templateFile, specsTplParserForMerging, app);
            			  }
            		  }
            	  }
              }
            }

            // Without an app spec xml, the INQHTM-APP template writes RPTNAM_.xml. processTpl
            // never skips a "_.xml" file for overwrite reasons.
            if (!app.appSpecXml) {
				String specTpl = "INQHTM-APP";
				String specxml = app.RPTNAM.trim() + "_.xml";
				app.setHtml_tpl(app.tplCSRPGT);
				
				processTpl(specTpl, specxml, tplParser, app);
            }

            //create report program html
            if ((app.isReport || app.isSummary) && 
                    app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList) {

                String pgm = app.RPTNAM.trim() + ".html";
                root.put("template", app.tplCSRPGT);
                // tplNameFor tells needOverride which per-file overwrite flag applies (overHtml
                // here, overMhtml for "m.html", overShtml for "s.html").
                app.tplNameFor = ".html";
                processTpl(app.tplCSRPGT, pgm, tplParser, app);
            }

            //create maintenance html
            if (app.isMaintainer && app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList) {
                String pgm = app.RPTNAM.trim() + "m.html";
                root.put("template", app.tplCSRPGT);
                app.tplNameFor = "m.html";
                processTpl(app.tplCSRPGT, pgm, tplParser, app);
            }

            //create report definition xml
            if (app.tplCSICFT != null && app.tplCSICFT.trim().length() != 0 && !useTemplateList) {

                String pgm = app.RPTNAM.trim() + ".xml";
                processTpl(app.tplCSICFT, pgm, tplParser, app);

            }
  
       
            //create report program java
            if (app.tplCSVBF2 != null 
                    && app.tplCSVBF2.trim().length() != 0 && !useTemplateList) {

                // Only non-report, non-summary apps render RPTNAMm.java. Recording it in javaSrc1
                // makes it compile before the s.java.
                String pgm = app.RPTNAM.trim() + "m.java";
                if (!app.isReport && !app.isSummary) {
                    processTpl(app.tplCSVBF2, pgm, tplParser, app);
                    javaSrc1 = pgm;
                } else {
                    if (overwriteHTML.equals("Y")) {
                        pgm = app.RPTNAM.trim() + ".fo";
                    }
                }
            }

            //regular input program html
            if (app.tplCSVBMT != null && app.tplCSVBMT.trim().length() != 0 && !useTemplateList ) {

            	    app.tplNameFor = "s.html";
                String pgm = app.RPTNAM.trim() + "s.html";
				// In app spec mode this template writes RPTNAM_tmp.xml (for example
				// "R00010_tmp.xml"), and compile returns right after it, before any javac run.
				if (app.appSpecXml) {
					pgm = app.RPTNAM.trim() + "_tmp.xml";
				}
                root.put("template", app.tplCSVBMT);
                processTpl(app.tplCSVBMT, pgm, tplParser, app);
				if (app.appSpecXml) {
					return null;
				}
			}
            
            // On a later compile with page overwrite off but XML overwrite "Y" or "A", pages are
            // written to "-temp.html" names. processTpl always renders those, so existing pages
            // stay untouched.
            if (!MrcUtil.isFirstCompile(app) && !overwriteHTML.equals("Y") && (overwriteXML.equals("Y")|| overwriteXML.equals("A"))) {
                //create temp report program html
                if ((app.isReport || app.isSummary) && 
                        app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList) {

                    String pgm = app.RPTNAM.trim() + "-temp.html";
                    root.put("template", app.tplCSRPGT);
                    processTpl(app.tplCSRPGT, pgm, tplParser, app);
                }

                //regular input program html
                if (!app.isReport && !app.isSummary && app.tplCSVBMT != null 
                        && app.tplCSVBMT.trim().length() != 0 && !useTemplateList) {

                    String pgm = app.RPTNAM.trim() + "s-temp.html";
                    root.put("template", app.tplCSVBMT);
                    processTpl(app.tplCSVBMT, pgm, tplParser, app);
                }
            }

            //compile class
            String cp = app.getClasspath();
                        
            String locationWEBINF = app.getTarget_loc();
            String locationClass = locationWEBINF + SEP + "classes";

            // "reset-props-only" stops after the template files. The s.java is neither rendered
            // nor compiled.
            if (cp != null && cp.equals("reset-props-only")) {
                return null;
            }

            // A null environment makes the javac process inherit this JVM's environment.
            String[] env = null; // Environment
            // The s.java is rendered after the reset-props-only check.
            if (app.tplCSVBF1 != null && app.tplCSVBF1.trim().length() != 0
                    && !useTemplateList) {
                String pgm = app.RPTNAM.trim() + "s.java";
                root.put("template", app.tplCSVBF1);
                processTpl(app.tplCSVBF1, pgm, tplParser, app);
            }
            
            if (CloudUtil.isCloud()) {
            	locationClass = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib); 
            }
                    
            if (cp == null || cp.trim().length() == 0) {

                cp = MrcUtil.getMrcProperty().compileClasspathGloble;
 
            }
            //add the jars of WEB-INF/lib to the classpath
            String jarLib = locationWEBINF + SEP + "lib";
            // The WEB-INF/lib jars come before the configured classpath. jarsInDirectory ends its
            // list with a delimiter, so plain concatenation works.
            cp = jarsInDirectory(jarLib) + cp;
            String classpath = cp;

            // The quoted or unquoted " -classpath" text only builds the logged command strings.
            // javac actually runs through javacArgs with the raw classpath as one argument.
            String os = System.getProperty("os.name");
            if (os.indexOf("400") >= 0 || os.toLowerCase().indexOf("inux") >= 0) {
                cp = " -classpath " + cp;
            } //AS400
            else {
                cp = " -classpath \"" + cp + "\"";

            }
            String javacCmd = "javac -encoding utf8";
            String cmd0 = javacCmd + cp + " " + app.wrklib + File.separator
                    + app.RPTNAM.trim();
            String cmd = cmd0 + "s.java";
            
            // javac runs in the classes dir, so each source path is relative: wrklib/RPTNAMs.java.
            File dir = new File(locationClass);
            String cls = app.getApp_loc() + SEP + app.RPTNAM + "s.class" ;
            if (CloudUtil.isCloud()) {
                cls = locationClass + SEP + app.wrklib + SEP + app.RPTNAM + "s.class";
            }
            String xmlfile = locationWEBINF + SEP + "web.xml";
            
            //create proper apis by user inputs, if the application is a web service
            String restProp = tplOpt.getProperty("create_application_type", "");
            String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
            // Options 1 and 2, or a primary template containing web_service or report_designer,
            // add the REST setup to web.xml before the compile.
            if (restProp.equals("1") || restProp.equals("2") || primaryTemplate != null && (primaryTemplate.contains("web_service") || primaryTemplate.contains("report_designer"))) {
                UpdateWebXmlRest rest = new UpdateWebXmlRest();
                rest.createRESTful(xmlfile, app.wrklib);
            }
            
            File clsFile = new File(cls);
            boolean classExists = false;

            // Checked before javac runs, because the compile itself creates the class. A missing
            // class marks a first compile, which registers the servlet in web.xml once it has
            // compiled and later decides between a reload and a new-servlet registration.
            if (clsFile.exists()) {
                classExists = true;
            }
            
            // The m.java compiles first, and the s.java compiles only if that produced no error.
            if (javaSrc1 != null) {
                String cmd1 = javacCmd + cp + " "
                        + app.wrklib + File.separator + javaSrc1;
                log.info("Compile java source in: " + locationClass
                        + "\n  " + cmd1);
                error = execCmd(javacArgs(classpath, app.wrklib + File.separator + javaSrc1), env, dir);
            }

            if (error == null) {
                log.info("Compile java file in: " + locationClass);
                log.info("command is: " + cmd);
                error = execCmd(javacArgs(classpath, app.wrklib + File.separator
                        + app.RPTNAM.trim() + "s.java"), env, dir);
            }

            // A first successful compile on servlet 3 or later adds the new servlet to web.xml. In
            // cloud mode the web.xml is looked up next to the cloud class location.
            if (error == null && !classExists && servletApiVersion >= 3) {
                String servlet = app.wrklib + "." + app.RPTNAM + "s";
                List<String> servlets = new ArrayList<>();
                servlets.add(servlet);
                UpdateWebXml updateWeb = new UpdateWebXml(servlets);
                updateWeb.setAddOneServlet(true);
                if (CloudUtil.isCloud()) {
                	String webdir = StringUtils.stripEnd(locationClass, SEP + "classes");
                    xmlfile = webdir + SEP + "web.xml";
                }
                updateWeb.createProperty(xmlfile, servlets);
            }

            String forceReload = AppRuntimeProperties.getProperty("force_reload_on_compile");
            String useMrcClassLoading = AppRuntimeProperties.getProperty("mrc_servlet_reload");
            String createWebservice = appdata.getAppl().getCreate_application_type();
            // Web service apps are marked for an extra reload below when mrc class loading is on.
            boolean reloadForWebservice = createWebservice.equals("1") || createWebservice.equals("2") || appdata.getAppl().getTpl_name().contains("web_service");
            
            // With mrc class loading off, Tomcat reloads on a first compile or when
            // force_reload_on_compile is "true", unless skipTomcatReload is set. Otherwise a first
            // compile only registers the new servlet.
            if (error == null && servletApiVersion >= 3) {              
                log.info("class file does not exists, call Tomcat reload.");
                String appname = null;
            	if (CloudUtil.isCloud()) {
            			appname = app.wrklib.toLowerCase();
            	}
            	if (!useMrcClassLoading.equals("true") && (!classExists || forceReload.equals("true"))
            			&& !app.skipTomcatReload) {
                    TomcatAppReload.checkReload(app.getStrut().context, app.getStrut().urlPort, appname);
                } else {
                    if (!classExists) {
                    	String libApp = app.wrklib + "." + app.RPTNAM.trim() + "s";
						TomcatAppReload.registerNewServlet(app.getStrut().context, libApp, app.getStrut().urlPort);
                    }
                }
            	
            	if (useMrcClassLoading.equals("true") && reloadForWebservice) {
            		TomcatAppReload.checkReload(app.getStrut().context, app.getStrut().urlPort, appname);
            	}
            }

            // Summary apps drop their table and recreate files. The result of doSummaryFile
            // becomes the returned error.
            if (error == null && app.isSummary) {
                log.info("Create/register summary file...");
                error = doSummaryFile(mrcdata, app);
            }

            // Maintenance apps flagged NEWFL "Y" get their file created. Any result of that step
            // is ignored.
            if (error == null && app.isMaintainer && app.NEWFL != null && app.NEWFL.equals("Y")) {
                log.info("Create maintenance file...");
                doMNTFile(mrcdata, app);
            }

        } catch (Exception ex) {
            log.error("CompileApp: Exception occured.", ex);
            // The error text carries the message and the stack trace inside <pre>, so it can be
            // shown as HTML.
            error = "CompileApp.compile(): " + ex.getMessage() + "<br>";
            String stackTrace = MrcUtilComm.stackToString(ex);
            error += "<pre> " + stackTrace + "</pre>";

            if (app.getHost().equals("*LOCAL")) {
                throw ex;
            }
        }

        // Runs after a normal finish and after a caught exception, but not after the early returns
        // above.
        TplCounter.updateCounter(app.tplCSVBF1, app.tplCSRPGT, app.tplCSVBMT);
        
		stime = System.currentTimeMillis() - stime;
		log.info(app.wrklib + "/" + app.RPTNAM + " generated in " + (stime / 1000.0) + " seconds.");

        return error;
    }
    
    /**
     * Renders one template-list entry to RPTNAM plus the entry's extension, using RPTNAM
     * untrimmed. Example: "R00010" with "s.html" gives "R00010s.html".
     */
    private void processTpl(TemplateFile templateFile, TplParser tplparser,
            Application app) throws Exception {
        String appName = app.RPTNAM;
        String ext = templateFile.getExtension();
        String finalName = appName + ext;
        String template = templateFile.getFtlFilePath();
        String templateLoc = templateFile.getTemplateLocation();
        if (template == null || template.trim().length() == 0) {
            log.warn("Skip parsing bad template:  " + template + ".");
            return;
        }

        log.info("Parse Template: " + template + " to " + finalName);

        log.info("Got template from folder " + MrcUtilComm.getMrc_tpl_location());

    		String templateWithPath = templateLoc + SEP + template;
        // The reader only proves the template exists. It is closed at once, and a missing template
        // is skipped with a warning.
        BufferedReader in = MrcUtil.getTplReader(app, templateWithPath);
        if (in == null) {
            log.warn("Template " + template + " not found. Skip parsing.");
            return;
        }else{
        	in.close();
        }

        String uploadDir = app.getTarget_loc();
        // uploadDir is target_loc cut before WEB-INF: "/x/mrcjava/WEB-INF" gives "/x/mrcjava/".
        // Because pos must be above 0, a path starting with WEB-INF stays whole.
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0) {
            uploadDir = uploadDir.substring(0, pos);
        }

        String overwriteHTML = app.getOverwriteHTML();

        MRC901.Strut strut = app.getStrut();
        boolean overwrite = true;
        boolean creatrPCSkeleton = true;
        
        List<TemplateFile> overwriteFiles = strut.overwriteFiles;
        // For entries with the overwrite option, overwrite ends true only on a path match, or when
        // the list is empty. Example: list [a, b] with template b sets false then true; template c
        // ends false. The check uses the app's raw overwriteHTML, not the value compile resolved
        // from the marker file.
        if(templateFile.getHasOverwriteOption()==1){
        	for(TemplateFile overwriteFile : overwriteFiles){
        		if(overwriteFile.getFtlFilePath().equals(templateFile.getFtlFilePath())){
        			overwrite = true;
        			break;
        		}else{
        			overwrite = false;
        		}
        	}
        	
        	if(!app.isCompileForLatest){
        		if(overwriteHTML.equals("N") || !overwrite){
        			return;
        		}
        	}
        }
        // The parser is shared between calls, so its target dir is reset first. Otherwise an
        // earlier entry's output location would carry over.
        tplparser.setTargetDir(tplparser.originalTargetDirectory);
        // An output location is taken relative to the dir above WEB-INF, with DD and dd replaced
        // by wrklib. Example: "/x/mrcjava/WEB-INF/classes/LIB" with "js/dd/" and wrklib "LIB"
        // gives "/x/mrcjava/js/lib/".
        if(!templateFile.getOutputLocation().trim().equals("")){
        	String dir = tplparser.getTargetDir();
            int pos1 = dir.indexOf("WEB-INF");
            if (pos1 >= 0) {
               dir = dir.substring(0, pos1);
            }
            dir = dir + templateFile.getOutputLocation();
        	dir = StringUtils.replace(dir,"DD", app.wrklib);
        	dir = StringUtils.replace(dir,"dd", app.wrklib.toLowerCase());
        	tplparser.setTargetDir(dir);
        }	
        if(creatrPCSkeleton){
            //Dest Programe
        	if(templateFile.getMrcFileType()==2){
        		tplparser.parseProperties(template, finalName, uploadDir);
        	}else{
              tplparser.parse(template, finalName, uploadDir);
              //add language nodes for html and java templates
              if(finalName.endsWith(".html") || finalName.endsWith(".java")){
                  String parsedFile = tplparser.getTargetDir() + SEP + finalName; 
                  String fileContents = FileUtils.readFileToString(new File(parsedFile));
                  if (finalName.endsWith(".html")) {
                      LanguageUtil.parseNewTextNodes(app.wrklib, app.retrn, app.qtype, fileContents, app.datasource);
                  }
                  MrcUtil.writeVersionFile(finalName, fileContents, app);
              }

              //apply language substitutions to the generated html
              if(finalName.endsWith(".html")){
            	  replaceLanguageSubstitutions(finalName, app);
              }
        	}
        }
       
        //only override templateFile having this property as 1
        int tplOverWrite = templateFile.getHasOverwriteOption();
        
        int devices = app.getDevicesToSupport() ;
        boolean supportPhone = MobileConfig.supportSmartphone(devices);
        String tpl = templateFile.getFtlFilePath();
        // The ".ftl" ending is removed because processTplMobile appends the suffix and ".ftl"
        // itself: "inq.ftl" becomes "inq", then "inq_mob.ftl".
        tpl = StringUtils.removeEnd(tpl, ".ftl");
        if(supportPhone && tplOverWrite==1){
            String override = strut.overwriteHTML_mob ;
            if (override != null && override.equals("Y")) {
            	 processTplMobile(tpl, finalName, tplparser, app, "_mob");
            }
        }
        boolean supportTablet = MobileConfig.supportTablet(devices);
        if (supportTablet && tplOverWrite==1) {
            String override = strut.overwriteHTML_tab ;
            if (override != null && override.equals("Y")) {
            	 processTplMobile(tpl, finalName, tplparser, app, "_tab") ;
            }
            // Here only the tablet variant gets language copies, and only for entries with the
            // overwrite option.
            createLangSkeleton(finalName, app, 2);  
        }
        return;
    }

   /**
    * Renders a named legacy template, given without ".ftl", to srcFile. Pages and xml are filtered
    * by the overwrite rules, then language copies and device variants follow.
    */
   private void processTpl(String tpl, String srcFile, TplParser tplparser, Application app)
            throws Exception {

        if (tpl == null || tpl.trim().length() == 0) {
            log.warn("Skip parsing bad template: " + tpl + ".");
            return;
        }

        log.info("Parse Template: " + tpl + " to " + srcFile);

        String tplFile = tpl + ".ftl";
        BufferedReader in = MrcUtil.getTplReader(app, tplFile);

        if (in == null) {
            log.warn("Template " + tplFile + " not found. Skip parsing.");
            return;
        }else{
        	in.close();
        }

        String uploadDir = app.getTarget_loc();
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0) {
            uploadDir = uploadDir.substring(0, pos);
        }

    	int devices = app.getDevicesToSupport() ;
        
        boolean creatrPCSkeleton = true ;

        String overwriteHTML = app.getOverwriteHTML();
        //override existing pc html
        String overwritePC = app.getStrut().overwriteHTML_pc;
        // A null overwriteHTML_pc also counts here, because Objects.equals("", null) is false.
        // Only an empty string blocks the forced "Y".
        if (overrideHtml(app) && !Objects.equals("", overwritePC)) {
            overwriteHTML = "Y";
        }
        // Any ".html" target is rendered only when the resolved overwrite flag is "Y".
        if(srcFile.indexOf(".html") > 0 || srcFile.indexOf("s.html")> 0) {
            if (!overwriteHTML.equals("Y")) {
                creatrPCSkeleton = false;
            }
        } 

        //regular application spec _.xml will always override
				if(srcFile.indexOf(".xml") > 0 ) {
            if (!overwriteHTML.equals("Y")) { 
                if(srcFile.indexOf("_.xml") < 0) {
	                return;
                }
            }
        } 

        //always create *-temp.html
        if(srcFile.indexOf("-temp.html") > 0) {
            creatrPCSkeleton = true ;
        }

        // Rendering is followed by splitting the skeleton and creating the search dialog file for
        // the same target.
        if (creatrPCSkeleton) {
        	
        	parseTemplate(tplFile, srcFile, uploadDir, tplparser, app);
			MrcUtil.splitSkeleton(app, srcFile);

			MrcUtil.createSearchDialogFile(app, tplFile, srcFile, uploadDir, tplparser);
        }

        createLangSkeleton(srcFile, app, 0) ;

        // A devices value of 5 stops after the PC language copies, before the mobile and tablet
        // steps.
        if (devices == 5) {
			return;
		}

		if (srcFile.indexOf(".html") < 0) {
			return;
		}

        //all devices or smart only -> create mobile skeleton
        if (MobileConfig.supportSmartphone(devices)) {
            String override = app.getStrut().overwriteHTML_mob ;
            if (override != null && override.equals("Y")) {
                processTplMobile(tpl, srcFile, tplparser, app, "_mob") ;
            }
            createLangSkeleton(srcFile, app, 1);
        }

        if (MobileConfig.supportTablet(devices)) {
            String override = app.getStrut().overwriteHTML_tab ;
            if (override != null && override.equals("Y")) {
                processTplMobile(tpl, srcFile, tplparser, app, "_tab") ;
            } 
            createLangSkeleton(srcFile, app, 2);
        }

		// When PC is not among the supported devices, the PC pages just rendered are deleted.
		// Example: RPTNAM "R00010" removes R00010.html, R00010s.html and R00010d.html from
		// classes/wrklib.
		if ( ! MobileConfig.supportPC(devices) && creatrPCSkeleton) {
			// kill pc skeleton
			String tgtfile = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib;
			String html = tgtfile + SEP + app.RPTNAM + ".html";
			String shtml = tgtfile + SEP + app.RPTNAM + "s.html";
			String dhtml = tgtfile + SEP + app.RPTNAM + "d.html";
			new File(html).delete();
			new File(shtml).delete();
			new File(dhtml).delete();
		}
    }

	/**
	 * Returns true when any per-page overwrite flag (s, d, m or main html) is set, or when
	 * overwriteHTML is "Y".
	 */
	boolean overrideHtml(Application app) {
		boolean yesno = false;
		if (app.overShtml() || app.overDhtml() || app.overMhtml() || app.overHtml()) {
			yesno = true;
		}
		
		if (app.getOverwriteHTML().equals("Y")) {
			return true;
		}

		return yesno;
	}
	
	/* "parse" that honors overwrite rules */
	void parseTemplate(String tplFile, String srcFile, String uploadDir, TplParser tplparser, Application app) throws Exception {

	    // The parser runs only when needOverride allows writing this target file.
	    boolean needOverride = needOverride(srcFile, app);
		if ( ! needOverride) {
			return;
		}
		
		tplparser.parse(tplFile, srcFile, uploadDir);
	}

    /**
     * Renders the "_mob" or "_tab" variant of a page template. It silently does nothing for
     * non-html targets or when that variant template does not exist.
     */
    private void processTplMobile(String tpl, String srcFile, TplParser tplparser, Application app, String sufix)
            throws Exception {

				if (srcFile.indexOf(".html") < 0) {
					return;
				}

        tpl = tpl + sufix ;
        String tplFile = tpl + ".ftl";
        BufferedReader in = MrcUtil.getTplReader(app, tplFile);

        if (in == null) {
            return;
        }else{
        	in.close();
        }

        // The suffix goes before the first dot: "R00010s.html" with "_mob" gives
        // "R00010s_mob.html".
        int pos1 = srcFile.indexOf('.');
        if (pos1 > 0) {
            srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);
        }
        log.info("Parse Template: " + tpl + " to " + srcFile);

        String uploadDir = app.getTarget_loc();
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0) {
            uploadDir = uploadDir.substring(0, pos);
        }

				parseTemplate(tplFile, srcFile, uploadDir, tplparser, app);
        MrcUtil.splitSkeleton(app, srcFile);
    }

    void replaceLanguageSubstitutions(String srcFile, Application app) {
        // Without enabled languages no substitution happens. Otherwise the language codes are the
        // element values.
        List<XmlElement> langs = app.getStrut().enabledLangs;
        if (langs == null || langs.isEmpty()) {
            return;
        }

        int pos1 = srcFile.indexOf('.');

        List<String> langCode = new ArrayList<>();
        for (XmlElement ele : langs) {
            String lang = ele.getValue();
            langCode.add(lang);
        }

        String targetLoc = app.getApp_loc();
        String bundleLoc = app.getStrut().bundleLoc;
        CopySkeleton copySkeleton = new CopySkeleton();
        copySkeleton.setMpowerRoot(MrcUtilComm.mpowerRoot(app.getStrut().context));
        copySkeleton.setLibName(app.wrklib);
        copySkeleton.setUser(app.getUser());
        copySkeleton.setPgm(app.RPTNAM);

        // With source replacement on, copyTranslate also rewrites the generated page itself in
        // place, not only the translated copies.
        copySkeleton.setDoReplaceSourceFile(true);

        copySkeleton.copyTranslate(targetLoc, bundleLoc, srcFile, langCode);
    }
    
    /**
     * Creates the translated copies of an html file.
     * @param srcFile
     * @param app
     * @param devType 0 for pc, 1 for smartphone, 2 for tablet
     */
    void createLangSkeleton(String srcFile, Application app, int devType) {
   
        if (!srcFile.endsWith(".html")) {
            return ;
        }
        
        List<XmlElement> langs = app.getStrut().enabledLangs;
        if (langs == null || langs.isEmpty()) {
            return;
        }
        // devType picks the suffix: 1 gives "_mob", 2 gives "_tab", and any other value leaves the
        // name unchanged.
        String sufix = "" ;
        if (devType == 1) {
            sufix = "_mob" ;
        } else if (devType == 2) {
            sufix = "_tab" ;
        }
	    // no smartphone or tablet translation for query type S
        if (app.qtype != null && app.qtype.equals("S") && sufix.length() > 0) {
        	return;
        }
        
        // Example: "R00010s.html" with devType 1 becomes "R00010s_mob.html".
        int pos1 = srcFile.indexOf('.');
        if (pos1 > 0) {
            srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);
        }

        List<String> langCode = new ArrayList<>();
        for (XmlElement ele : langs) {
            String lang = ele.getValue();
            //check language_override property override html or not.
            boolean override = app.getStrut().langOverride.override(lang, devType);
            if(!override){
                continue;
            }
            langCode.add(lang);
        }

        String targetLoc = app.getApp_loc();
        String bundleLoc = app.getStrut().bundleLoc;
        CopySkeleton copySkeleton = new CopySkeleton();
        copySkeleton.setMpowerRoot(MrcUtilComm.mpowerRoot(app.getStrut().context));
        copySkeleton.setLibName(app.wrklib);
        copySkeleton.setUser(app.getUser());
        copySkeleton.setPgm(app.RPTNAM);

        // Only a name still ending in "s.html" also gets its d.html copy, and only if that file
        // exists. "R00010s.html" gives "R00010d.html", while "R00010s_mob.html" does not match.
        ttCopyTranslate(targetLoc, bundleLoc, srcFile, langCode, app, copySkeleton);  
        if (srcFile.endsWith("s.html")) {
            srcFile = StringUtils.replace(srcFile, "s.html", "d.html");
            String file = targetLoc + SEP + srcFile;
            if (new File(file).exists()) {
                ttCopyTranslate(targetLoc, bundleLoc, srcFile, langCode, app, copySkeleton);
            }
        }
    }

	/**
	 * Non-html files and "-temp.html" files are always written. For other pages, the template kind
	 * recorded in app.tplNameFor and the d-page name endings each check their own flag. So a
	 * cleared overShtml blocks every page while tplNameFor is "s.html".
	 */
	boolean needOverride(String srcFile, Application app) {
		if ( ! srcFile.endsWith(".html") ) {
			return true;
		}
		if (srcFile.endsWith("-temp.html")) {
			return true;
		}
		if ( ( app.tplNameFor.equals("s.html") && ! app.overShtml()) ||
			 ( app.tplNameFor.equals("m.html") && ! app.overMhtml()) ||
			 ( app.tplNameFor.equals(".html") && ! app.overHtml()) ||
			 ( ( srcFile.endsWith("d.html") && ! app.overDhtml()) ) ||
			 ( ( srcFile.endsWith("d_mob.html") && ! app.overDhtml()) ) ||
			 ( ( srcFile.endsWith("d_tab.html") && ! app.overDhtml()) ) ) {
			return false;
		}

		return true;
	}
	
    /**
     * version of copyTranslate that honors overwrite rules
     * @param targetLoc
     * @param bundleLoc
     * @param srcFile
     * @param langCode
     * @param app
     * @param tt
     */
	void ttCopyTranslate(String targetLoc, String bundleLoc, String srcFile, List<String> langCode, Application app, CopySkeleton tt) {

	    // Copies are made only when needOverride allows this target name.
	    boolean needOverride = needOverride(srcFile, app);
		if ( ! needOverride) {
			return;	
		}
        
        tt.copyTranslate(targetLoc, bundleLoc, srcFile, langCode);
	}

    /**
     * Passing the classpath as a single array element keeps paths with spaces intact. The string
     * form of execCmd would split them.
     */
    private static String[] javacArgs(String classpath, String source) {
        return new String[] {"javac", "-encoding", "utf8", "-classpath", classpath, source};
    }

    /**
     * Splits on whitespace only. Quotes are not honoured, so a quoted path with spaces becomes
     * several arguments.
     */
    public static String execCmd(String cmd, String[] env, File dir) {
        String[] cmdarray = new String[0];
        if (cmd != null) {
            StringTokenizer st = new StringTokenizer(cmd);
            cmdarray = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++) {
                cmdarray[i] = st.nextToken();
            }
        }
        return execCmd(cmdarray, env, dir);
    }

    /**
     * Reads stderr to its end, then waits for the process. Only a positive exit code turns the
     * collected compiler output into the returned message; exit 0 returns null.
     */
    private static String execCmd(String[] cmdarray, String[] env, File dir) {
        BufferedReader br = null;
        String msg = null;
        String msgerr = "<b> Error executing: compile command : </b><br><br>";

        try {
            Runtime rt = Runtime.getRuntime();

            Process proc = rt.exec(cmdarray, env, dir);

            InputStream stderr = proc.getErrorStream();
            InputStreamReader isr = new InputStreamReader(stderr);
            br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                msgerr = msgerr + "  " + line + " <br>";
            }

            int exitVal = proc.waitFor();
            if (exitVal > 0) {
                msg = msgerr;
            }
            log.error("Message from compiler: " + msgerr);

        } catch (IOException ex) {
            log.error("IO error: ", ex);
            // I/O and interrupt failures return their message as the error. Other exceptions are
            // only logged, and null is returned.
            msgerr = "Error in execCmd(): " + ex.getMessage();
            msg = msgerr;

        } catch (InterruptedException ex) {
            log.error("InterruptedException", ex);
            msgerr = "Error in execCmd(): " + ex.getMessage();
            msg = msgerr;

        } catch (Exception ex) {
            log.error("Exception compiling", ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }

        }

        return msg;

    }

    /**
     * Returns each .jar in jarlib followed by the path delimiter, ready to prefix another
     * classpath. Example on Linux with a.jar only:
     * "/x/mrcjava/WEB-INF/lib/a.jar:/x/mrcwebgui/WEB-INF/lib/mrcapps.jar:". A missing directory
     * gives "" with no fallback.
     */
    public static String jarsInDirectory(String jarlib) {
        File dir = new File(jarlib);
        String[] children = dir.list();
        StringBuilder cp = new StringBuilder();
        String os = System.getProperty("os.name").toLowerCase();
        String deli = ":";
        boolean hasMrcapps = false;

        if (children == null) {
            return cp.toString();
        }

        // Windows uses ";" as the classpath separator, and other systems use ":".
        if (os.indexOf("window") >= 0 || os.indexOf("nt") >= 0) {
            deli = ";";
        }

        //add the mrcapps from mrcwebgui
        String mrcwebguiMrcapps = jarlib.replace("mrcjava", "mrcwebgui") + SEP + "mrcapps.jar" + deli;
        for (int i = 0; i < children.length; i++) {
            // Get filename of file or directory
            String name = children[i];
            if (name.endsWith(".jar")) {
                cp.append(jarlib + SEP + name + deli);
                if (name.contains("mrcapps")) {
                	hasMrcapps = true;
                }
            }
        }

        // When no jar name contains "mrcapps", the mrcapps.jar from the mrcwebgui lib is appended.
        if (!hasMrcapps) {
        	cp.append(mrcwebguiMrcapps);
        }
        return cp.toString();
    }

    private boolean isInJarList(String jarname) {

		for (int j = 0; j < jars.length; j++) {
			String jarInc = jars[j];
			if (jarname.indexOf(jarInc) >= 0) {
				break;
			}
		}
		return true;
    }

    /**
     * True when tplCSVBF1 plus ".ftl" exists in this app's template folder.
     */
    public boolean isNewTpl(Application app) {
        String tplLoc = MrcUtilComm.getMrc_tpl_location();
        String tpldir = MrcUtil.tplFolder(app);
        String tplName = app.tplCSVBF1 + ".ftl";
        String tplfile = tplLoc + SEP + tpldir + SEP + tplName;

        File f = new File(tplfile);

        return f.exists();
    }

    /**
     * Drops the summary table on the main datasource and, if configured, on the alternate summary
     * database, then recreates the summary file. The returned createFile result becomes compile's
     * error.
     */
    private String doSummaryFile(MrcData mrcdata, Application app) {
    	String sql = "DROP TABLE " + app.PFILE.trim();

    	Connection conn = app.conn;
    	int dbtype = app.getDbtype();
    	if (Embedded.isEmbedded() && app.getConnLic() != null) {
    		conn = app.getConnLic();
    		dbtype = app.getStrut().dbtypeLic;
    	}

        // Example with lib "QGPL" and pfile "SUMF": the default gives DROP TABLE QGPL."SUMF", SQL
        // Server gives QGPL.dbo.SUMF, Snowflake gives QGPL.DBO.SUMF with the default schema, and
        // MySQL gives QGPL.SUMF.
        String lib = app.PLIBR.trim();
        String pfile = app.PFILE.trim();
        sql = "DROP TABLE " + lib + ".\"" + pfile + "\"";
        if (dbtype == Platform.ADVANTAGE) {
            sql = "DROP TABLE " + pfile;
        } else if (dbtype == Platform.MS_SQL_SERVER) {
        	//default schema "dbo"
        	sql = "DROP TABLE " + lib + ".dbo." + pfile;
        } else if (dbtype == Platform.SNOWFLAKE) {
        	String schema = MrcToolProperties.getToolProperty(
    					"default_snowflake_schema", "DBO").trim();
            sql = "DROP TABLE " + lib + "." + schema + "." + pfile;
        } else if (dbtype == Platform.MYSQL) {
            sql = "DROP TABLE " + lib + "." + pfile;
        }

        try {
            String ds = app.getStrut().datasource;
            // The embedded license connection chosen above only picks the SQL dialect. The DROP
            // itself runs on this datasource connection.
            conn = MrcConnection.getConnection(ds);
            Statement stmt = conn.createStatement();
            log.info("Execute sql: " + sql);
            stmt.executeUpdate(sql);
            stmt.close();
            log.info("Table " + app.PFILE.trim() + " dropped.");
        }
        catch (SQLException ex) {

            // A failed DROP, such as when the table does not exist yet, is only logged, and file
            // creation still goes ahead.
            log.info("Table not dropped. " + ex.getMessage());
        } catch(Exception ex) {
            log.error("sql="+sql, ex);        
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                }
            }
        }

        Connection alternateConn = MrcUtil.getAlternateSummaryDBConnection(app);
        if (alternateConn != null) {
            TplOptionValue tplOpt = app.getTplOptionValue();
            // A remote target schema, when set, replaces the library in the alternate DROP.
            String targetSchema = tplOpt.getProperty("summary_remote_target_schema");
            if (targetSchema != null && !targetSchema.trim().equals("")) {
                lib = targetSchema;
            }
            
            sql = "DROP TABLE " + lib + "." + pfile;
            try {
                Statement stmt = alternateConn.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                log.info("Table " + app.PFILE.trim() + " dropped.");
            } 
            catch (SQLException ex) {
                log.info("Table not dropped. " + ex.getMessage());
            }
            catch(Exception ex) {
                log.error("sql="+sql, ex);        
            } 
            finally {
                if (alternateConn != null) {
                    try {
                    	alternateConn.close();
                    } catch (SQLException ex) {
                    }
                }
            }
        }       
        
        FileCreator creator = new FileCreator(mrcdata, app);
    	  return creator.createFile();
    }

    private void doMNTFile(MrcData mrcdata, Application app) {
        FileCreator creator = new FileCreator(mrcdata, app);
        creator.createFile();
    }

    /**
     * Prints the jar classpath built from a fixed lib folder.
     */
    public static void main(String[] args) {

        new CompileApp2();

        String cp = jarsInDirectory("c:/m-power/mrcjava/WEB-INF/lib");
        log.info("cp=" + cp);

    }

    /**
     * Servlet API 3 or later sets the model flag use_annotation to 1, otherwise 0. The returned
     * major version gates the web.xml and reload steps in compile.
     */
    public int checkTomcatVersion(Map<String, Object> root, MRC901.Strut strut) {
        ServletContext context = strut.context;
        int version = context.getMajorVersion();

        if (version >= 3) {
            root.put("use_annotation", 1);
        } else {
            root.put("use_annotation", 0);
        }

        return version;
    }
    
    
}

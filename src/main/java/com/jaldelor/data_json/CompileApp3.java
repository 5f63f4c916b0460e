package com.jaldelor.data_json;

import GARTANIA.MRC901;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data.MrcData;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator.FileCreator;
import com.jaldelor.generator2.AppProperty;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.TplCounter;
import com.jaldelor.generator2.TplParser;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.DefaultAppProperties;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.generator2.model.TemplateOptionsTplModel;
import com.jaldelor.langu.CopySkeleton;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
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

import mrc.UpdateWebXmlRest;
import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generates and compiles a DATA_JSON application from its templates.
 */
public class CompileApp3 {
	private Logger log = LogManager.getLogger(CompileApp3.class);
	private static final String SEP = File.separator;
	public static final String BED_ONLY = "*LOCAL";
	// jar name fragments checked by isInJarList()
	private String jars[] = { "spring", "mrcapps", "log4j", "obj", "mrc", "object", "mrctime" };
	
	/**
	 * Main entry point for data_json generation.
	 * @param app The Application instance
	 * @return error message
	 * @throws Exception exception
	 */
	public String compile(Application app) throws Exception {
		String error = null;
		long stime = System.currentTimeMillis();

		// create data model for freemarker
		Map<String, Object> root = new HashMap<>();

		try {
			AppData appdata = new AppData(app);

			if( ! app.templateFiles.isEmpty() ) {
				String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles );
				appdata.getAppl().setPrimaryTemplate(primaryTemplate );
			}

			MrcData mrcdata = appdata.getMrcdata();

			root.put("application", app);
			root.put("appdata", appdata);
            // author defaults to empty when no user is set
            String author = app.getUser() == null ? "" : app.getUser();
            root.put("author", author);

            TplOptionValue tplOpt = app.getTplOptionValue();
			root.put("template_property", new TemplateOptionsTplModel(tplOpt ));
			root.put("app_property", new DefaultAppProperties(tplOpt ));
			
			root.put("jsonString", app.getStrut().jsonStr );

			String mPowerLoc0 = Utils.mpowerRoot(app.getStrut().context);

			// reload the runtime properties from the m-power root
			AppRuntimePropertiesMrcjava.setup(mPowerLoc0 );
			String fiscalMonth = AppRuntimePropertiesMrcjava.getProperty("fiscal_month");
			root.put("fiscal_month", fiscalMonth);
			
			String tplLoc = MrcUtilComm.getMrc_tpl_location();
			String tpldir = MrcUtil.tplFolder(app);
			String tpldir0 = tplLoc + SEP + tpldir;
			String targetdir = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib;

			// app_loc always holds the non-cloud class path. On cloud, only targetdir is replaced,
			// and the class-file path is rebuilt from the cloud location further down.
			app.setApp_loc(targetdir);
			if (CloudUtil.isCloud()) {
				targetdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib);
				targetdir = targetdir + SEP + app.wrklib;
			}
			log.debug("Template dir is: " + tpldir0);
			log.debug("Target dir is: " + targetdir);

			// get the template_style_version in the property file
			MpowerConfig mconf = new MpowerConfig();
			String mpowerConf = CheckEmbedded.mPowerLoc + SEP + "proddata" + SEP + "conf" + SEP;
			// The style version defaults to "3". A value that is not numeric throws
			// NumberFormatException from parseInt, and the outer catch turns it into the returned
			// error.
			String ddStyle = mconf.stringProperty(mpowerConf, app.wrklib, "Application_Options.template_style_version[@value]", "3");
			new AppProperty(Integer.parseInt(ddStyle));

			// sets use_annotation in the data model from the servlet API version
			int servletApiVersion = checkTomcatVersion(root, app.getStrut() );
			TplParser tplParser = null;
			try {
				tplParser = new TplParser(root, tpldir0, targetdir);
				String targetdir2 = MrcUtil.checkTgtLocation(targetdir, app.wrklib);
				tplParser.setTargetDir2(targetdir2);
			}catch(Exception ex) {
				log.error("Failed to create template parser", ex );
				return ex.getMessage();
			}

			String overwriteHTML = app.getOverwriteHTML();
			String overwriteXML = app.getOverwriteXML();
			String javaSrc1 = null;
			// a donot_overwrite.txt marker suppresses the HTML overwrite once
			if (overwriteHTML == null || overwriteHTML.equals("R")) {
				String tempfile = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib + SEP
						+ "donot_overwrite.txt";
				File file = new File(tempfile);
				// Deleting the marker makes it act only once. The next compile with null or "R"
				// overwrites the HTML again.
				if (file.exists())  {
					overwriteHTML = "N";
					file.delete();
				}
				else {
					overwriteHTML = "Y";
				}
			}
			boolean useTemplateList = false;

			if (app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0) {
				for (TemplateFile templateFile : app.templateFiles) {
					// Because && binds before ||, a template is skipped when it is JSON (type 2)
					// while HTML is overwritten and XML is not "A", or when it is not JSON while
					// XML is "Y". Every other template is parsed.
					if ((templateFile.getMrcFileType() == 2) &&  //JSON
							(overwriteHTML.equals("Y") && !overwriteXML.equals("A")) ||
							(overwriteXML.equals("Y") && templateFile.getMrcFileType() != 2))
						continue;
					// Once any template from the list is parsed, the single-template branches
					// below are turned off by !useTemplateList.
					useTemplateList = true;
					root.put("template", "template");
					String primaryTemplate = TemplateFile.getPrimaryTemplateFile( app.templateFiles);
					tplParser.setPrimaryTemplate(primaryTemplate );
					appdata.getAppl().setTpl_name(primaryTemplate );
					
					processTpl(templateFile, tplParser, app);
				}
			}
			// parse the application spec xml
			if( ! app.appSpecXml) {
				String specTpl = "INQHTM-APP";
		        String specxml = app.RPTNAM.trim() + "_.xml";
		        app.setHtml_tpl(app.tplCSRPGT );
		        processTpl(specTpl, specxml, tplParser, app);
			}
			if( (app.isReport || app.isSummary) && app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList ) {
				String pgm = app.RPTNAM.trim() + ".html";
				root.put("template", app.tplCSRPGT);
				app.tplNameFor = ".html";
				processTpl(app.tplCSRPGT, pgm, tplParser, app );
			}

			if( app.isMaintainer && app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList ) {
				String pgm = app.RPTNAM.trim() + "m.html";
				root.put("template", app.tplCSRPGT);
				app.tplNameFor = "m.html";
				processTpl(app.tplCSRPGT, pgm, tplParser, app );
			}

			String pgm;
			if (app.tplCSICFT != null && app.tplCSICFT.trim().length() != 0 && !useTemplateList) {
				pgm = app.RPTNAM.trim() + ".xml";
				processTpl(app.tplCSICFT, pgm, tplParser, app);
			}

			if (app.tplCSVBF2 != null && app.tplCSVBF2.trim().length() != 0 && !useTemplateList) {
				pgm = app.RPTNAM.trim() + "m.java";
				if (!app.isReport && !app.isSummary) {
					// For apps that are neither report nor summary, m.java is compiled before
					// s.java. A failure there leaves error set, so the s.java compile is skipped.
					root.put("template", app.tplCSVBF2);
					processTpl(app.tplCSVBF2, pgm, tplParser, app);
					javaSrc1 = pgm;
				} else if (overwriteHTML.equals("Y")) {
					pgm = app.RPTNAM.trim() + ".fo";
				}
			}
			
			if (app.tplCSVBMT != null && app.tplCSVBMT.trim().length() != 0 && !useTemplateList ) {
				app.tplNameFor = "s.html";
				pgm = app.RPTNAM.trim() + "s.html";
				// the spec xml is written to a temporary file
				if (app.appSpecXml)  pgm = app.RPTNAM.trim() + "_tmp.xml";
				root.put("template", app.tplCSVBMT);
				processTpl(app.tplCSVBMT, pgm, tplParser, app );
				// With appSpecXml set, the s.html template writes RPTNAM_tmp.xml and the method
				// returns here. Nothing is compiled and the template counters are not updated.
				if (app.appSpecXml)  return null;
			}


			// regenerate the -temp.html files when the HTML is kept but the XML is updated
			if ( !MrcUtil.isFirstCompile(app) && !overwriteHTML.equals("Y") && (overwriteXML.equals("Y") || overwriteXML.equals("A"))) {
				if((app.isReport || app.isSummary) && app.tplCSRPGT != null && app.tplCSRPGT.trim().length() != 0 && !useTemplateList ) {
					pgm = app.RPTNAM.trim() + "-temp.html";
					root.put("template", app.tplCSRPGT);
					processTpl(app.tplCSRPGT, pgm, tplParser, app );
				}

				if( !app.isReport && !app.isSummary && app.tplCSVBMT != null && app.tplCSVBMT.trim().length() != 0 && !useTemplateList ) {
					pgm = app.RPTNAM.trim() + "s-temp.html";
					root.put("template", app.tplCSVBMT);
					processTpl(app.tplCSVBMT, pgm, tplParser, app );
				}
			}

			// A classpath of "reset-props-only" returns once the templates are parsed. No web.xml
			// update, no javac, and the template counters are not updated.
			String cp = app.getClasspath();
			String locationWEBINF = app.getTarget_loc();
			String locationClass = locationWEBINF + SEP + "classes";
			// only the properties are reset, nothing to compile
			if(cp != null && cp.equals("reset-props-only") )
				return null;
			
			String[] cmd;
			String cls;
			String[] env = null;
			File dir;

            if (app.tplCSVBF1 != null && app.tplCSVBF1.trim().length() != 0 && !useTemplateList ) {
				pgm = app.RPTNAM.trim() + "s.java";
				root.put("template", app.tplCSVBF1);
				processTpl(app.tplCSVBF1, pgm, tplParser, app);
			}

			if (CloudUtil.isCloud())
				locationClass = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib); 
			if (cp == null || cp.trim().length() == 0) {
				cp = MrcUtil.getMrcProperty().compileClasspathGloble;
			}
			String jarLib = locationWEBINF + SEP + "lib";
			// Every jar entry already ends with the path delimiter, so the configured classpath
			// can be appended directly. For example, lib holding a.jar gives
			// ".../WEB-INF/lib/a.jar:" + cp.
			cp = jarsInDirectory(jarLib) + cp;

			// the classpath is passed as a single argument, so spaces in it need no quoting

			// javac command for <APP>s.java
			String javacCmd = "javac";
			// The classpath is one array element, so spaces in it stay intact. The source path is
			// relative to dir, the classes folder.
			cmd = new String[] { javacCmd, "-classpath", cp, app.wrklib + File.separator + app.RPTNAM.trim() + "s.java" };
			dir = new File(locationClass);

			// check if the same class file already exists
			cls = app.getApp_loc() + File.separator + app.RPTNAM + "s.class";
			if(CloudUtil.isCloud())
				cls = locationClass + File.separator + app.wrklib + File.separator + app.RPTNAM + "s.class";

			// update the web.xml when compiling
			String xmlfile = locationWEBINF + File.separator + "web.xml";
			UpdateWebXmlRest rest = new UpdateWebXmlRest();
			// web.xml is updated before compiling, so it changes even when javac fails.
			rest.createRESTful(xmlfile, app.wrklib);

			File clsFile = new File(cls);
			// The class file's existence is recorded before javac runs, so "new servlet" below
			// means the class did not exist before this compile. Moving this check after the
			// compile would hide new servlets.
			boolean classExists = false;
			if(clsFile.exists() )
				classExists = true;

			if( javaSrc1 != null) {
				String[] cmd1 = { javacCmd, "-classpath", cp, app.wrklib + File.separator + javaSrc1 };
				log.info("Compile java source in: " + locationClass + "\n  " + String.join(" ", cmd1));
				error = execCmd(cmd1, env, dir);
			}
			if( error == null) {
				log.info("Compile java file in: " + locationClass);
				error = execCmd(cmd, env, dir);
			}

			// a new servlet class: reload Tomcat or register the servlet
			if(error == null && !classExists && servletApiVersion >= 3) {
				// Only servlet API 3 or newer is handled here. appname stays null except on cloud,
				// where it is the lower-cased wrklib.
				log.info("class file does not exists, call Tomcat reload.");
				String appname = null ;
				if( CloudUtil.isCloud() ) {
					appname = app.wrklib.toLowerCase();
				}

				String useMrcClassLoading = AppRuntimeProperties.getProperty("mrc_servlet_reload");
				// Any value other than "true" asks Tomcat to reload. "true" registers the servlet
				// by name instead, e.g. wrklib "LIB1" and RPTNAM "R1" give "LIB1.R1s".
				if( ! useMrcClassLoading.equals("true") ) {
					TomcatAppReload.checkReload(app.getStrut().context, app.getStrut().urlPort, appname );
				}
				else {
					String libApp = app.wrklib + "." + app.RPTNAM.trim() + "s";
					TomcatAppReload.registerNewServlet(app.getStrut().context, libApp, app.getStrut().urlPort );
				}
			}

			if ( error == null && app.isSummary ) {
				log.info("Create/register summary file...");
				error = doSummaryFile(mrcdata, app);
			}
			
			if ( error == null && app.isMaintainer && app.NEWFL != null && app.NEWFL.equals("Y") ) {
				log.info("Create maintenance file...");
				// The result of the maintenance file creation does not affect the returned error.
				doMNTFile(mrcdata, app);
			}
		} catch (Exception ex) {
			log.error("CompileApp: Exception occured.", ex);
			error = "CompileApp.compile(): " + ex.getMessage() + "<br>";
			// The error is built as HTML with the stack trace in a pre block. On the *LOCAL host
			// it is rethrown, which skips the counter update.
			String stackTrace = MrcUtilComm.stackToString(ex);
			error = error + "<pre> " + stackTrace + "</pre>";
			// rethrow when running on the local host
			if(app.getHost().equals(BED_ONLY) ) 
				throw ex;				
		}

		// update the template usage counters after parsing
		TplCounter.updateCounter(app.tplCSVBF1, app.tplCSRPGT, app.tplCSVBMT);
		
		stime = System.currentTimeMillis() - stime;
		log.info(app.wrklib + "/" + app.RPTNAM + " generated in " + stime / 1000.0 + " seconds.");
		return error;
	}

	/**
	 * Process the template file to the application file name
	 * @param templateFile template file object
	 * @param tplparser template parser
	 * @param app The Application instance
	 */
	private void processTpl(TemplateFile templateFile, TplParser tplparser, Application app) throws Exception {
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
		// template path is relative to the template location
		String templateWithPath = templateLoc + SEP + template;
		// The reader only tests that the template exists and is closed at once. The parser reads
		// the template itself.
		BufferedReader in = MrcUtil.getTplReader(app, templateWithPath);
		if (in == null) {
			log.warn("Template " + template + " not found. Skip parsing.");
			return;
		}
		in.close();

		String uploadDir = app.getTarget_loc();
		int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
		// uploadDir is the path up to WEB-INF, found case-insensitively. "/srv/app/WEB-INF"
		// becomes "/srv/app/". A path without WEB-INF, or starting with it, is kept whole.
		if (pos > 0) uploadDir = uploadDir.substring(0, pos);
		String overwriteHTML = app.getOverwriteHTML();
		MRC901.Strut strut = app.getStrut();

		boolean overwrite = true;
		boolean creatrPCSkeleton = true;

		// skip files that are not selected for overwriting
		if( templateFile.getHasOverwriteOption() == 1 ) {
			// If the template is in overwriteFiles, overwrite ends true; otherwise it ends false.
			// An empty list leaves it true.
			for(TemplateFile overwriteFile: strut.overwriteFiles ) {
		    	if(overwriteFile.getFtlFilePath().equals(templateFile.getFtlFilePath()) ) {
		    		overwrite = true;
		    	    break;
		    	}
		    	else
		    		overwrite = false;
		    }
			if(overwriteHTML.equals("N") || !overwrite) {
				return;
			}
		}
		
		// an empty output location uses the original target directory
		if ( templateFile.getOutputLocation().trim().equals("") ) {
			tplparser.setTargetDir(tplparser.originalTargetDirectory);
		} else {
			// The target dir is cut at "WEB-INF" and the output location is appended, with "DD"
			// replaced by wrklib. For example, "/a/WEB-INF/classes/LIB1" with output "js/DD"
			// becomes "/a/js/LIB1". Both branches set the dir, so no earlier template's dir
			// carries over.
			String dir = tplparser.getTargetDir();
			dir = dir.substring( 0, dir.indexOf("WEB-INF") );
			dir = dir + templateFile.getOutputLocation();
			dir = StringUtils.replace(dir, "DD", app.wrklib);
			tplparser.setTargetDir(dir);
		}
		
		if (creatrPCSkeleton == true) {
			if ( templateFile.getMrcFileType()  == 2) {// JSON
				// JSON templates go through parseProperties and get no version file.
				tplparser.parseProperties(template, finalName, uploadDir);
			} else {
				tplparser.parse(template, finalName, uploadDir);
				// write the version file for generated html and java
				if (finalName.endsWith(".html") || finalName.endsWith(".java")) {
					// The version file is built from the file just written into the parser's
					// current target dir.
					String parsedFile = tplparser.getTargetDir() + SEP + finalName;
					String fileContents = FileUtils.readFileToString(new File(parsedFile));
					MrcUtil.writeVersionFile(finalName, fileContents, app);
				}
			}
		}

		int tplOverWrite = templateFile.getHasOverwriteOption();
		// create the language skeleton from the PC HTML
		if ( tplOverWrite == 1) {
			createLangSkeleton(finalName, app, 0);
		}

		// parse the template again for the mobile devices of the app
		int devices = app.getDevicesToSupport();
		boolean supportPhone = MobileConfig.supportSmartphone(devices);
		String tpl = templateFile.getFtlFilePath();
		tpl = StringUtils.removeEnd(tpl, ".ftl");
		
		// Mobile and tablet output only comes from templates with the overwrite option. Their
		// language skeletons are created even when the device overwrite flag is not "Y".
		if( supportPhone && tplOverWrite == 1) {
			String override = app.getStrut().overwriteHTML_mob;
			if(override != null && override.equals("Y") )
				processTplMobile(tpl, finalName, tplparser, app, "_mob");
			//mobile template i18n skeleton.
			createLangSkeleton(finalName, app, 1);
		}
		boolean supportTablet = MobileConfig.supportTablet(devices);
		if( supportTablet && tplOverWrite == 1) {
			String override = app.getStrut().overwriteHTML_tab;
			if(override != null && override.equals("Y") )
				processTplMobile(tpl, finalName, tplparser, app, "_tab");
			//mobile template i18n skeleton.
			createLangSkeleton(finalName, app, 2);
		}
	}

	/**
	 * Process the template files to the specified file name
	 * @param tpl template file name
	 * @param srcFile the destination file name
	 * @param tplparser template parser
	 * @param app The Application instance
	 */
	private void processTpl(String tpl, String srcFile, TplParser tplparser, Application app) throws Exception {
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
		}
		in.close();

		String uploadDir = app.getTarget_loc();
		int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
		if (pos > 0) uploadDir = uploadDir.substring(0, pos);

		int devices = app.getDevicesToSupport();

		boolean creatrPCSkeleton = true;
		String overwriteHTML = app.getOverwriteHTML();
		String overwritePC = app.getStrut().overwriteHTML_pc;
		// Objects.equals("", null) is false, so a null overwriteHTML_pc also forces "Y" when any
		// HTML override is set. Only an empty string keeps the app setting.
		if ( overrideHtml(app) && ! Objects.equals("", overwritePC) ) {
			overwriteHTML = "Y";
		}
 
		// keep the existing html unless overwriting
		if( (srcFile.indexOf(".html") > 0 || srcFile.indexOf("s.html") > 0) && !overwriteHTML.equals("Y")  ) {
			// The HTML is kept, but the language skeleton below is still created from it.
			creatrPCSkeleton = false;
		}
		
		// XML targets are left alone unless overwriting. This return also skips the language
		// skeleton. The spec file "RPTNAM_.xml" always passes.
		if( srcFile.indexOf(".xml") > 0 && !overwriteHTML.equals("Y") && srcFile.indexOf("_.xml") < 0 )
			return;
		
		// -temp.html is always parsed
		if( srcFile.indexOf("-temp.html") > 0  ) {
			// A -temp.html file is parsed whatever the overwrite setting. needOverride also always
			// accepts it.
			creatrPCSkeleton = true;
		}
		
		if (creatrPCSkeleton) {
			parseTemplate(tplFile, srcFile, uploadDir, tplparser, app);
        	MrcUtil.splitSkeleton(app, srcFile);
            MrcUtil.createSearchDialogFile(app, tplFile, srcFile, uploadDir, tplparser);
		}

		// create the language skeleton from the PC HTML
		createLangSkeleton(srcFile, app, 0);
		// With device value 5, only the PC language skeleton is made.
		if (devices == 5)
			return;

		// mobile pages are generated for html files only
		int pos1 = srcFile.indexOf(".html");
		if (pos1 < 0) return;

		if (MobileConfig.supportSmartphone(devices) ) {
			String override = app.getStrut().overwriteHTML_mob;
			if(override != null && override.equals("Y") )
				processTplMobile(tpl, srcFile, tplparser, app, "_mob");
			createLangSkeleton(srcFile, app, 1);
		}
		if (MobileConfig.supportTablet(devices) ) {
			String override = app.getStrut().overwriteHTML_tab;
			if(override != null && override.equals("Y") )
				processTplMobile(tpl, srcFile, tplparser, app, "_tab");
			createLangSkeleton(srcFile, app, 2);
		}
		// remove the PC html files when PC is not supported
		if ( ! MobileConfig.supportPC(devices) && creatrPCSkeleton) {
			// These three PC files are removed only when this call parsed the template and PC is
			// not among the devices.
			String tgtfile = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib;
			String html = tgtfile + SEP + app.RPTNAM + ".html";
			String shtml= tgtfile + SEP + app.RPTNAM + "s.html";
			String dhtml= tgtfile + SEP + app.RPTNAM + "d.html";
			new File(html).delete();
			new File(shtml).delete();
			new File(dhtml).delete();
		}
	}

	/**
	 * Whether any HTML file of the application is selected for overwriting.
	 * @param app Application object
	 * @return true if HTML is to be overwritten
	 */
	boolean overrideHtml(Application app) {
		boolean yesno = false;
		if(app.overShtml() || app.overDhtml() || app.overMhtml() || app.overHtml() ) {
			yesno = true;
		}
		if (app.getOverwriteHTML().equals("Y"))
			return true;
		return yesno;
	}
	/**
	 * Parse the template to the target file if it may be overwritten
	 * @param tplFile Name of the template
	 * @param srcFile Name of the target file
	 * @param uploadDir Location to upload
	 * @param tplparser Template Parser
	 * @param app Application object
	 * @throws Exception Exception
	 */
	void parseTemplate(String tplFile, String srcFile, String uploadDir, TplParser tplparser, Application app) throws Exception {
		boolean needOverride = needOverride(srcFile, app);
		if (!needOverride)
			return;
		
		
		tplparser.parse(tplFile, srcFile, uploadDir);
	}
	
	/**
	 * Parse the mobile or tablet variant of a template to the specified file
	 * @param tpl template file name
	 * @param srcFile The destination file name
	 * @param tplparser Template Parser
	 * @param app Application object
	 * @param sufix The suffix added to the template and file name
	 * @throws Exception Exception
	 */
	private void processTplMobile(String tpl, String srcFile, TplParser tplparser, Application app, String sufix) throws Exception {		
		if (srcFile.indexOf(".html") < 0)
			return;

		tpl = tpl + sufix;
		String tplFile = tpl + ".ftl";
		BufferedReader in = MrcUtil.getTplReader(app, tplFile);
		if (in == null) {
			return;
		}
		in.close();

		// insert the suffix before the extension
		int pos1 = srcFile.indexOf('.');
		// The suffix goes on the template name and before the first dot of the file. For example,
		// TPL with "_tab" reads TPL_tab.ftl, and "R1s.html" becomes "R1s_tab.html". A missing
		// variant template is skipped silently.
		if (pos1 > 0)
			srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);
		
		log.info("Parse Template: " + tpl + " to " + srcFile);
		String uploadDir = app.getTarget_loc();
		int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
		if (pos > 0) uploadDir = uploadDir.substring(0, pos);

		parseTemplate(tplFile, srcFile, uploadDir, tplparser, app);
		MrcUtil.splitSkeleton(app, srcFile );
	}
	
	/**
	 * Create the language skeleton files of an html file for the enabled languages.
	 * @param srcFile html file name
	 * @param app Application object
	 * @param devType 0 html for PC, 1 html_mob for mobile, 2 html_tab for tablet
	 */
	void createLangSkeleton(String srcFile, Application app, int devType) {
		if (!srcFile.endsWith(".html") ) return;
		List<XmlElement> langs = app.getStrut().enabledLangs;
		if (langs == null || langs.isEmpty())
			return;
		String sufix = "";
		if (devType == 1)
			sufix = "_mob";
		else if (devType == 2)
			sufix = "_tab";
		
		if(app.qtype != null && app.qtype.equals("S") && sufix.length() > 0) // no mobile Summary Query
			return;
		
		int pos1 = srcFile.indexOf('.');
		// The suffix goes before the first dot: "R1s.html" with devType 1 becomes "R1s_mob.html".
		if (pos1 > 0)
			srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);

		List<String> langCode = new ArrayList<String>();
		for(XmlElement ele: langs) {
			String lang = ele.getValue();

			boolean override = app.getStrut().langOverride.override(lang, devType);
			if (! override) continue;

			langCode.add(lang);
		}
		
		String targetLoc = app.getApp_loc();
		String bundleLoc = app.getStrut().bundleLoc;
		CopySkeleton copySkeleton = new CopySkeleton();
		copySkeleton.setMpowerRoot(MrcUtilComm.mpowerRoot(app.getStrut().context));
		copySkeleton.setLibName(app.wrklib);
		copySkeleton.setUser(app.getUser());
		copySkeleton.setPgm(app.RPTNAM);
		
		ttCopyTranslate(targetLoc, bundleLoc, srcFile, langCode, app, copySkeleton);
		// also translate the matching d.html if it exists
		if (srcFile.endsWith("s.html")) {
			// Only a PC s.html has a d.html companion. "R1s_mob.html" ends in "b.html", so no
			// d.html is translated for mobile or tablet.
			srcFile = StringUtils.replace(srcFile, "s.html", "d.html");
			String file = targetLoc + SEP + srcFile;
			if (new File(file).exists())
				ttCopyTranslate(targetLoc, bundleLoc, srcFile, langCode, app, copySkeleton);
		}
	}
	
	boolean needOverride(String srcFile, Application app) {
		// non-html files are always written
		if (!srcFile.endsWith(".html") ) return true;
		if( srcFile.endsWith("-temp.html") ) return true;
		
		// tplNameFor is the suffix last set by compile, and it also governs mobile, tablet and
		// d.html files parsed afterwards. With tplNameFor "s.html" and overShtml false, "R1d.html"
		// returns false even when overDhtml is true.
		if (app.tplNameFor.equals("s.html") && ! app.overShtml()) return false;
		if (app.tplNameFor.equals("m.html") && ! app.overMhtml()) return false;
		if (app.tplNameFor.equals(".html") && ! app.overHtml()) return false;
		if (srcFile.endsWith("d.html") && ! app.overDhtml()) return false;
		if (srcFile.endsWith("d_mob.html") && ! app.overDhtml()) return false;
		if (srcFile.endsWith("d_tab.html") && ! app.overDhtml()) return false;
		
		return true;
	}
	
	void ttCopyTranslate(String targetLoc, String bundleLoc, String srcFile, List<String> langCode, Application app, CopySkeleton tt) {
		boolean needOverride = needOverride(srcFile, app);
		if (!needOverride) return;
		
		tt.copyTranslate(targetLoc, bundleLoc, srcFile, langCode);
	}
	
	/**
	 * Executing Runtime.getRuntime().exec(cmd, env, dir), msg is null when the exit code is 0.
	 * @param cmd   The command string to be executed
	 * @param env   Environment variables
	 * @param dir   The directory for execution
	 * @return error message
	 */
	private String execCmd(String cmd, String[] env, File dir) {
		// Splitting on whitespace turns any argument containing spaces into several arguments.
		return execCmd(cmd.trim().split("\\s+"), env, dir);
	}

	/**
	 * Executing Runtime.getRuntime().exec(cmd, env, dir), msg is null when the exit code is 0.
	 * @param cmd   The command and its arguments
	 * @param env   Environment variables
	 * @param dir   The directory for execution
	 * @return error message
	 */
	private String execCmd(String[] cmd, String[] env, File dir) {
		Process proc = null;
		BufferedReader br = null;
		String msgerr = "";
		String line;
		String msg = null;

		msgerr = "<b> Error executing: " + String.join(" ", cmd) + ": </b><br><br>";
		try {
			Runtime rt = Runtime.getRuntime();
			// A null env makes the process inherit this process's environment.
			proc = rt.exec(cmd, env, dir);

			// get error message from compile.
			InputStream stderr2 = proc.getErrorStream();
			InputStreamReader isr2 = new InputStreamReader(stderr2);
			br = new BufferedReader(isr2);
			line = "";

			// stderr is read to the end before waitFor, so a full error pipe cannot block the
			// child.
			while ((line = br.readLine()) != null) {
				msgerr = msgerr + "  " + line + " <br>";
			}

			// wait for the process to finish
			int exitVal = proc.waitFor();
			// Only a positive exit code returns the collected stderr. Otherwise msg stays null.
			if( exitVal > 0 )
				msg = msgerr;

		} catch(IOException ex) {
			log.error("IO error: ", ex);
			msgerr = "Error in execCmd(): " + ex.getMessage();
			msg = msgerr;
		} catch (InterruptedException ex) {
			log.error("InterruptedException", ex);
			msgerr = "Error in execCmd(): " + ex.getMessage();
			msg = msgerr;
		}finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// Ignore, we are closing it. 
				}
			}
		}
		return msg;
	}

	/**
	 * Build a classpath of all jar files in a directory.
	 * @param jarlib the jar directory
	 * @return the classpath entries, each followed by the path delimiter
	 */
	private String jarsInDirectory(String jarlib) {
		File dir = new File(jarlib);
		String children[] = dir.list();
		StringBuilder cp = new StringBuilder();

		String os =  System.getProperty("os.name").toLowerCase();
		// The delimiter is ";" when the OS name contains "window" or "nt", and ":" otherwise. A
		// missing or unreadable directory yields an empty string.
		String deli = ":";
		boolean hasMrcapps = false;
		if( children == null)
			return cp.toString();

		if ( os.indexOf("window") >= 0 || os.indexOf("nt") >= 0 )
	        deli = ";";

		// fallback mrcapps.jar from mrcwebgui
		String mrcwebguiMrcapps = jarlib.replace("mrcjava", "mrcwebgui") + SEP + "mrcapps.jar" + deli;
		// mrcapps.jar from the path with "mrcjava" replaced by "mrcwebgui" is appended only when
		// no jar name here contains "mrcapps".
		for (int i = 0; i < children.length; i++) {
			// Get filename of file or directory
			String name = children[i];
			if (name.endsWith(".jar")) {
				cp.append( jarlib + SEP + name + deli);
				if (name.contains("mrcapps") )
					hasMrcapps = true;
			}
		}
		if( ! hasMrcapps )
			cp.append( mrcwebguiMrcapps );
		
		return cp.toString();
	}
	
	private boolean isInJarList(String jarname) {
		for( int j = 0; j < jars.length; j++) {
			String jarInc = jars[j];
			if( jarname.indexOf(jarInc) >= 0)
				return true;
		}
		
		return true;
	}

	/**
	 * Checks whether the java template file of the application exists.
	 * @param app Application object
	 * @return true if the template file exists
	 */
	public boolean isNewTpl(Application app) {
		String tplLoc = MrcUtilComm.getMrc_tpl_location();
		String tpldir = MrcUtil.tplFolder(app);
		String tplName = app.tplCSVBF1 + ".ftl";
		String tplfile = tplLoc + SEP +tpldir + SEP + tplName;

		File f = new File(tplfile);
		return f.exists();
	}
	
	/**
	 * Drop the summary table, also on the alternate summary database, then create the file.
	 * @param mrcdata
	 * @param app
	 * @return
	 */
	private String doSummaryFile(MrcData mrcdata, Application app) {
		String sql = "DROP TABLE " + app.PFILE.trim();
		Connection conn = app.conn;
		int dbtype = app.getDbtype();

		// use the license connection when embedded
		if (Embedded.isEmbedded() && app.getConnLic() != null ) {
			conn = app.getConnLic();
			dbtype = app.getStrut().dbtypeLic;


		}

		String lib = app.PLIBR.trim();
		String pfile = app.PFILE.trim();
		sql = "DROP TABLE " + lib + ".\"" + pfile + "\"";
		// Table name form by dbtype: 13 unqualified, 3 lib.dbo.pfile, 7 lib.pfile, and any other
		// lib."pfile".
		if (dbtype == Platform.ADVANTAGE) {
			sql = "DROP TABLE " + pfile;
		}
		else if (dbtype == Platform.MS_SQL_SERVER)
			sql = "DROP TABLE " + lib + ".dbo." + pfile;		
		else if (dbtype == Platform.MYSQL) {
			sql = "DROP TABLE " + lib + "." + pfile;
		}
		try {
			String ds = app.getStrut().datasource;
			// The statement runs on the datasource connection. The embedded license connection
			// only decides dbtype above.
			conn = MrcConnection.getConnection(ds);
			Statement stmt = conn.createStatement();
			log.info("Execute sql: " + sql);
			stmt.executeUpdate(sql);
			stmt.close();
			log.info("Table " + app.PFILE.trim() + " dropped.");
		} catch (SQLException ex) {
			log.info("Table not dropped. " + ex.getMessage());
		} catch (Exception ex) {
			log.error("sql=" + sql, ex);
		} finally {
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					//ignore
				}
		}
		// drop the summary table on the alternate database server
		Connection alternateConn = MrcUtil.getAlternateSummaryDBConnection(app);
		// A drop that fails on either database is only logged, and the file is still created.
		if( alternateConn != null) {
			// use summary_remote_target_schema if set
			TplOptionValue tplOpt = app.getTplOptionValue();
			// A non-blank summary_remote_target_schema replaces the library for the alternate
			// drop. The name is not quoted there.
			String targetSchema = tplOpt.getProperty("summary_remote_target_schema");
			if( targetSchema != null && ! targetSchema.trim().equals("") )
				lib = targetSchema; 
			sql = "DROP TABLE " + lib + "." + pfile;
			try {
				Statement stmt = alternateConn.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
				log.info("Table " + app.PFILE.trim() + " dropped.");
			} catch (SQLException ex) {
				log.info("Table not dropped. " + ex.getMessage());
			} catch (Exception ex) {
				log.error("sql=" + sql, ex);
			} finally {
				if(alternateConn != null)
					try {
						alternateConn.close();
					} catch (SQLException e) {
						//ignore
					}
			}
		}

		FileCreator creator = new FileCreator(mrcdata, app);
		// The file creator's result becomes the method's error, null on success.
		return creator.createFile();
	}
	
	private void doMNTFile(MrcData mrcdata, Application app) {
		FileCreator creator = new FileCreator(mrcdata, app);
		creator.createFile();
	}

	/**
	 * for local debug only
	 */
	public static void main(String[] args) {
		CompileApp3 com1 = new CompileApp3();
		String cp = com1.jarsInDirectory("c:/m-power/mrcjava/WEB-INF/lib");
		com1.log.info("cp=" + cp);
	}
	
	/**
	 * Sets use_annotation in the data model from the servlet API major version.
	 * @param root
	 * @param strut
	 * @return the servlet API major version
	 */
	public int checkTomcatVersion(Map<String, Object> root, MRC901.Strut strut) {
		ServletContext context = strut.context;
		int version = context.getMajorVersion();
		if (version >= 3) {
			// Servlet API 3 or newer sets use_annotation to 1 for the templates; older versions
			// set 0.
			root.put("use_annotation", 1);
		} else {
			root.put("use_annotation", 0);
		}
		
		return version;
	}
}

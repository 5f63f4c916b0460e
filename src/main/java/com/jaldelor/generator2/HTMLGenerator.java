/*
 * Generates preview pages and property XML for an application by filling FreeMarker templates with
 * a shared data model. compile builds a root map, works out the template and target directories,
 * and creates one TplParser. It then either renders every template to strings (outputAsString) or
 * sends control to one do* method chosen by the application's kind. Each do* method renames
 * app.RPTNAM to a PREVIEW name, puts the current template name into root under "template", and
 * calls a processTpl overload, which checks that the template can be read before handing it to
 * TplParser.parse. Other helpers run shell commands, build a jar classpath, test for the new
 * template set and recreate summary files.
 */
package com.jaldelor.generator2;

import com.google.gson.Gson;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data.MrcData;
import com.jaldelor.generator.FileCreator;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.ApplAttributes;
import com.jaldelor.generator2.model.DefaultAppProperties;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.generator2.model.TemplateOptionsTplModel;
import com.jaldelor.langu.CopySkeleton;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;
import com.jaldelor.xmlfile.TplOptionValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

/**
 * This is CompileApp, with change to use Freemarker template. Freemarker takes
 * data model and java bean model as input, and generate output using the
 * template.
 * 
 */
public class HTMLGenerator {
    private Logger log = LogManager.getLogger(HTMLGenerator.class);
    private static final String sep = File.separator;
    /**
     * Host value for which compile rethrows a caught exception instead of returning it as an HTML
     * error string.
     */
    public static final String BED_ONLY = "*LOCAL";
    private static final String JAVA_HOME = System.getProperty("java.home");
    /**
     * When true, compile collects rendered output into data.jsonHTMLMap instead of files,
     * processTpl names output RPTNAM plus the template extension, and the String overload of
     * processTpl skips splitSkeleton. Set it before compile, because compile copies it into the
     * parser once.
     */
    public boolean outputAsString = false;
    Gson gson = new Gson();

    /**
     * Substrings matched against jar file names by isInJarList; a jar is kept if its name contains
     * any entry, e.g. "log4j-core.jar" matches "log4j".
     */
    private String[] jars = new String[] { "spring", "mrcapps", "log4j", "obj", "mrc", "object", "mrctime" };

    public HTMLGenerator() {

    }

    /**
     * Returns null when generation finishes, or an HTML error message (with the stack trace in a
     * pre block) when an exception is caught; on the BED_ONLY host the exception is rethrown
     * instead.
     */
    public String compile(Application app, AppData data, String program, String dictionary) throws Exception {
        // Saved before any do* method overwrites app.RPTNAM with a PREVIEW name; the original name
        // is embedded in every output file name.
        String origAppName = app.RPTNAM;
        String origLibrary = app.appLibrary;
        String error = null;
        long stime = System.currentTimeMillis();

        TplParser tplParser = null;
        try {
            ApplAttributes applAttributes = data.getAppl();
            program.replace("s", "");
            // The program value is stored as both the program name and the number in the
            // application attributes.
            applAttributes.setPgm_name(program);
            applAttributes.setNumber(program);
            applAttributes.setDictionary(dictionary);

            applAttributes.setSearchOption(app.getStrut().advancedSelect);

            data.setAppl(applAttributes);
            AppData appdata = data;
            MrcData mrcdata = appdata.getMrcdata();
            // FreeMarker data model shared by every parse in this call; templates read appdata,
            // author, template_property, app_property and fiscal_month, and each do* method later
            // sets "template".
            Map<String, Object> root = new HashMap<String, Object>();
            root.put("appdata", appdata);

            // A null user becomes an empty string so templates always see a defined author.
            String author = app.getUser() == null ? "" : app.getUser();
            root.put("author", author);

            TplOptionValue tplOpt = app.getTplOptionValue();
            root.put("template_property", new TemplateOptionsTplModel(tplOpt));

            root.put("app_property", new DefaultAppProperties(tplOpt));

            String tpl_loc = MrcUtilComm.getMrc_tpl_location();
            String tpldir = MrcUtil.tplFolder(app);
            String tpldir0 = tpl_loc + sep + tpldir;

            // Default output directory, e.g. target_loc "/srv/app/WEB-INF", wrklib "DEMO" gives
            // "/srv/app/WEB-INF/classes/DEMO"; on cloud it is replaced below.
            String targetdir = app.getTarget_loc() + sep + "classes" + sep + app.wrklib;
            app.setHtml_tpl(app.tplCSRPGT);

            if (CloudUtil.isCloud()) {
                // Cloud builds the class location from the server root and then appends wrklib
                // once more as a subfolder.
                targetdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib);
                targetdir = targetdir + sep + app.wrklib;
            }
            // createLangSkeleton later reads this as the target location for translated copies.
            app.setApp_loc(targetdir);

            String mPowerLoc0 = Utils.mpowerRoot(app.getStrut().context);
            // setup must run before getProperty so the runtime properties are loaded from this
            // root.
            AppRuntimePropertiesMrcjava.setup(mPowerLoc0);
            String fiscalMonth = AppRuntimePropertiesMrcjava.getProperty("fiscal_month");
            root.put("fiscal_month", fiscalMonth);

            MpowerConfig mconf = new MpowerConfig();
            String propName = "Mobile_Options.devices_to_support[@value]";
            String mpowerConf = CheckEmbedded.mPowerLoc + sep + "proddata" + sep + "conf" + sep;
            // The style version comes from configuration with a default of "3"; a non-numeric
            // value makes parseInt throw, which the outer catch turns into the error result.
            String ddStyle = mconf.stringProperty(mpowerConf, app.wrklib, "Application_Options.template_style_version[@value]", "3");
            IAppProperty iapp = new AppProperty(Integer.parseInt(ddStyle));
            iapp.setupAppProperties(app);

            // The primary template name is stored on the attributes so templates can read it.
            String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
            data.getAppl().setPrimaryTemplate(primaryTemplate);

            // If the parser cannot be created, the message is returned at once, before the timing
            // log and without the local-host rethrow.
            try {
                tplParser = new TplParser(root, tpldir0, targetdir);
                tplParser.setOutputAsString(outputAsString);
                String targetdir2 = MrcUtil.checkTgtLocation(targetdir, app.wrklib);
                tplParser.setTargetDir2(targetdir2);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                error = e.getMessage();
                return error;
            }

            // String mode renders each template file except types 2 and 3; RPTNAM still holds the
            // original name here, so processTpl names each result RPTNAM plus its extension.
            if (outputAsString) {
                for (TemplateFile templateFile : app.templateFiles) {
                    if (templateFile.getMrcFileType() == 2 || templateFile.getMrcFileType() == 3) {
                        // file types 2 and 3 are skipped
                    } else {
                        root.put("template", "template");
                        primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                        String finalName = app.RPTNAM;
                        tplParser.setPrimaryTemplate(primaryTemplate);
                        appdata.getAppl().setTpl_name(primaryTemplate);
                        processTpl(templateFile, finalName, tplParser, app);
                    }
                }
                if (outputAsString) {
                    // Hands the rendered strings, keyed by the parser, back to the caller through
                    // the data object.
                    data.jsonHTMLMap = tplParser.getOutputMap();
                }
                return error;
            }

            // Operator precedence makes this (!isRetrieval && !isGrid) || isCalendar: a calendar
            // always wins, a retrieval or grid goes to doRetrieval, and an application that is
            // none of calendar, report or maintainer generates nothing.
            if (!app.isRetrieval && !(app.isGrid) || app.isCalendar) {
               if (app.isCalendar) {
                    doCalendar(app, root, tplParser, origAppName, origLibrary);
                } else if (app.isReport) {
                    // Cross-tab needs the program to equal "PREVIEWTAB" exactly, while the
                    // maintainer variants below match by substring.
                    if (program.equals("PREVIEWTAB")) {
                        doCrossTabReport(app, root, tplParser, origAppName, origLibrary);
                    } else {
                        doReport(app, root, tplParser, origAppName, origLibrary);
                    }
                } else if (app.isMaintainer) {
                    if (program.indexOf("PREVIEWMN2") >= 0) {
                        doMaintainer2(app, root, tplParser, origAppName, origLibrary);
                    }
                    
                    else if (program.indexOf("PREVIEWCA2") >= 0) {
                        doMaintainer3(app, root, tplParser, origAppName, origLibrary);
                    }else{
                        doMaintainer(app, root, tplParser, origAppName, origLibrary);
                    }
                }
            } else {
                doRetrieval(app, root, tplParser, origAppName, origLibrary);
            }
        } catch (Exception e) {
            log.error("CompileApp: Exception occured. ", e);
            error = "CompileApp.compile(): " + e.getMessage() + "<br>";
            // The stack trace is appended inside a pre block so it keeps its line breaks when the
            // message is shown as HTML.
            String stackTrace = MrcUtilComm.stackToString(e);
            error += "<pre> " + stackTrace + "</pre>";
            // Rethrow when running on the local host
            if (app.getHost().equals(BED_ONLY))
                throw e;
        }

        // Elapsed milliseconds logged as seconds, e.g. 2500 ms prints 2.5.
        stime = System.currentTimeMillis() - stime;
        log.info(app.wrklib + "/" + app.RPTNAM + " generated in " + stime / 1000.0 + " seconds.");
        return error;
    }

    /**
     * Writes the report page from tplCSRPGT, then the primary template page and its properties
     * XML. Each stage catches and prints its own exceptions, so a failure in the first stage still
     * lets the second run.
     */
    private void doReport(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.RPTNAM = "PREVIEWRPT";
        // Pivot reports use their own preview name, which changes every output file name below.
        if (app.isPivot)
            app.RPTNAM = "PREVIEWPVT";
        String pgm = app.RPTNAM.trim();
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        // E.g. origName "SALES" and ssid "42" give "PREVIEWRPT_SALES_42.html".
        pgm = app.RPTNAM.trim() + "_" + origName + "_" + app.getSsid() + ".html";

        root.put("template", app.tplCSRPGT);
        try {
            processTpl(app.tplCSRPGT, pgm, tplParser, app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        root.put("template", app.tplCSVBMT);

        try {
            // With a template list, the primary template and the property template are both
            // parsed; without one, only tplCSVBMT is parsed.
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);

                boolean isReportDesigner = primaryTemplate.equals("report_designer.ftl");
                // Report designer output is rendered with the regular report template
                if (isReportDesigner) {
                    primaryTemplate = "regular_report.ftl";
                    primaryTemp.setFtlFilePath("regular_report.ftl");
                }
                tplParser.setPrimaryTemplate(primaryTemplate);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                // Cuts at the first dot and appends "p.xml", e.g. "PREVIEWRPT_SALES_42.html"
                // becomes "PREVIEWRPT_SALES_42p.xml"; every "m_" in the result then becomes "s_".
                // A dot inside origName would cut the name earlier.
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                // Without a template list the page name carries "s_" after RPTNAM, e.g.
                // "PREVIEWRPTs_SALES_42.html".
                pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";
                processTpl(app.tplCSVBMT, pgm, tplParser, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two stages as doReport under the fixed name PREVIEWTAB, without the pivot name or the
     * report designer substitution.
     */
    private void doCrossTabReport(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        // PREVIEWTAB
        app.RPTNAM = "PREVIEWTAB";
        String pgm = app.RPTNAM.trim();
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        pgm = app.RPTNAM.trim() + "_" + origName + "_" + app.getSsid() + ".html";

        root.put("template", app.tplCSRPGT);
        try {
            processTpl(app.tplCSRPGT, pgm, tplParser, app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        root.put("template", app.tplCSVBMT);

        try {
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                tplParser.setPrimaryTemplate(primaryTemplate);

                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";
                processTpl(app.tplCSVBMT, pgm, tplParser, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces one retrieval page plus its properties XML when a template list exists. The name
     * starts as PREVIEWINQ, becomes PREVIEWGRD for grids, and isGridAdd is checked last, so it
     * overrides both with PREVIEWGRA.
     */
    private void doRetrieval(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        app.RPTNAM = "PREVIEWINQ";
        if ((app.isGrid) && app.isGrid) {
            app.RPTNAM = "PREVIEWGRD";
        }
        if (app.isGridAdd) {
            app.RPTNAM = "PREVIEWGRA";
        }

        // E.g. PREVIEWGRD, origName "CUST", ssid "7" gives "PREVIEWGRDs_CUST_7.html".
        String pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";

        root.put("template", app.tplCSVBMT);

        try {
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                tplParser.setPrimaryTemplate(primaryTemplate);

                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                // Without a template list only the page is written; no properties XML is produced.
                processTpl(app.tplCSVBMT, pgm, tplParser, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendars produce one page from tplCSVBMT, e.g. "PREVIEWCALs_CUST_7.html", and no properties
     * XML.
     */
    private void doCalendar(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        app.RPTNAM = "PREVIEWCAL";
        String pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";

        root.put("template", app.tplCSVBMT);

        try {
            processTpl(app.tplCSVBMT, pgm, tplParser, app);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces an optional "m_" form page and an "s_" page, and then properties XML either from
     * the template list or from the "app_properties" template.
     */
    private void doMaintainer(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.RPTNAM = "PREVIEWMNT";
        String pgm = app.RPTNAM.trim();
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");

        String templateFile = app.tplCSRPGT;

        if (app.templateFiles.size() > 0) {
            templateFile = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
            if (templateFile != null) {
                // The String overload of processTpl appends ".ftl", so the extension is stripped
                // here, e.g. "maint.ftl" becomes "maint".
                templateFile = StringUtils.replace(templateFile, ".ftl", "");
            }
        }

        // The "m_" page is produced only when tplCSRPGT is non-blank. The template parsed is the
        // template list's form page (output m.html) when it has one, else templateFile, which may
        // be the primary template rather than tplCSRPGT.
        if (app.isMaintainer && null != app.tplCSRPGT && app.tplCSRPGT.trim().length() != 0) {
            // E.g. origName "CUST", ssid "7" gives "PREVIEWMNTm_CUST_7.html".
            pgm = app.RPTNAM.trim() + "m_" + origName + "_" + app.getSsid() + ".html";

            root.put("template", app.tplCSRPGT);
            try {
                TemplateFile form = TemplateFile.getFormTemplate(app.templateFiles);
                if (form != null) {
                    processTpl(form, pgm, tplParser, app);
                } else {
                    processTpl(templateFile, pgm, tplParser, app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";
        // With no template list the "s_" page falls back to tplCSVBMT; otherwise templateFile
        // still holds the stripped primary name.
        if (app.templateFiles.size() == 0) {
            templateFile = app.tplCSVBMT;
        }
        root.put("template", templateFile);

        try {
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                tplParser.setPrimaryTemplate(primaryTemplate);

                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                processTpl(templateFile, pgm, tplParser, app);

                // E.g. "PREVIEWMNTs_CUST_7.html" becomes "PREVIEWMNTs_CUST_7p.xml", rendered from
                // the "app_properties" template.
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl("app_properties", pgm, tplParser, app);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like doMaintainer under PREVIEWMN2, except that the "m_" page depends on templateFile (the
     * stripped primary template, or tplCSRPGT when there is no list) and is always parsed through
     * the String overload.
     */
    private void doMaintainer2(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.RPTNAM = "PREVIEWMN2";
        String pgm = app.RPTNAM.trim();
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");

        String templateFile = app.tplCSRPGT;

        if (app.templateFiles.size() > 0) {
            templateFile = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
            if (templateFile != null) {
                templateFile = StringUtils.replace(templateFile, ".ftl", "");
            }
        }

        // With a template list this test uses the primary template name, so the "m_" page can be
        // produced even when tplCSRPGT is blank.
        if (app.isMaintainer && null != templateFile && templateFile.trim().length() != 0) {
            pgm = app.RPTNAM.trim() + "m_" + origName + "_" + app.getSsid() + ".html";
            root.put("template", templateFile);

            try {
                processTpl(templateFile, pgm, tplParser, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";
        if (app.templateFiles.size() == 0) {
            templateFile = app.tplCSVBMT;
        }
        root.put("template", templateFile);

        try {
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                tplParser.setPrimaryTemplate(primaryTemplate);

                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                processTpl(templateFile, pgm, tplParser, app);

                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl("app_properties", pgm, tplParser, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    
    /**
     * Under PREVIEWCA2, the "m_" page always comes from tplCSRPGT. The "s_" page comes from the
     * template list, or from tplCSVBMT with no properties XML when the list is empty.
     */
    private void doMaintainer3(Application app, Map root, TplParser tplParser, String origName, String origLibrary) {
        app.RPTNAM = "PREVIEWCA2";
        String pgm = app.RPTNAM.trim();
        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");

        if (app.isMaintainer && null != app.tplCSRPGT && app.tplCSRPGT.trim().length() != 0) {
            pgm = app.RPTNAM.trim() + "m_" + origName + "_" + app.getSsid() + ".html";
            root.put("template", app.tplCSRPGT);

            try {
                processTpl(app.tplCSRPGT, pgm, tplParser, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        app.setOverwriteHTML("Y");
        app.setOverwriteXML("Y");
        pgm = app.RPTNAM.trim() + "s_" + origName + "_" + app.getSsid() + ".html";
        root.put("template", app.tplCSVBMT);

        try {
            if (app.templateFiles.size() > 0) {
                String primaryTemplate = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
                tplParser.setPrimaryTemplate(primaryTemplate);

                TemplateFile primaryTemp = TemplateFile.getPrimaryTemplate(app.templateFiles);
                processTpl(primaryTemp, pgm, tplParser, app);

                TemplateFile appPropTemplate = TemplateFile.getPropertyTemplate(app.templateFiles);
                pgm = pgm.substring(0, pgm.indexOf(".")) + "p.xml";
                pgm = pgm.replace("m_", "s_");
                processTpl(appPropTemplate, pgm, tplParser, app);

            } else {
                processTpl(app.tplCSVBMT, pgm, tplParser, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parse template file
     * 
     * @param templateFile
     * @param finalName
     * @param tplparser
     * @param app
     */
    private void processTpl(TemplateFile templateFile, String finalName, TplParser tplparser, Application app) throws Exception {
        // In string mode finalName is replaced, e.g. RPTNAM "CUST" with extension ".html" gives
        // "CUST.html", so parser output is keyed by name and extension.
        String appName = app.RPTNAM;
        String ext = templateFile.getExtension();
        String template = templateFile.getFtlFilePath();
        String templateLoc = templateFile.getTemplateLocation();

        if (outputAsString) {
            finalName = appName + ext;
        }

        // A null or blank template path is logged and skipped rather than parsed.
        if (template == null || template.trim().length() == 0) {
            log.warn(" Skip parsing bad template:  " + template + ".");
            return;
        }

        log.info(" Parse Template: " + template + " to " + finalName);

        String templateWithPath = templateLoc + sep + template;

        // The reader only confirms that the template can be opened at templateLoc plus the path;
        // it is closed at once, and parse receives the relative path.
        BufferedReader in = MrcUtil.getTplReader(app, templateWithPath);

        if (in == null) {
            log.warn("Template " + template + " not found. Skip parsing.");
            return;
        }
        in.close();

        String uploadDir = app.getTarget_loc();
        // uploadDir is target_loc cut just before the first "WEB-INF", matched case-insensitively,
        // e.g. "/srv/app/web-inf/x" becomes "/srv/app/"; a match at position 0 leaves it whole.
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0)
            uploadDir = uploadDir.substring(0, pos);

        // An empty output location restores the parser's original target directory, so a directory
        // set for an earlier template does not carry over.
        if (templateFile.getOutputLocation().equals("")) {
            tplparser.setTargetDir(tplparser.originalTargetDirectory);
        } else {
            String dir = tplparser.getTargetDir();
            dir = dir.substring(0, dir.indexOf("WEB-INF"));
            dir = dir + templateFile.getOutputLocation();
            dir = StringUtils.replace(dir, "DD", app.wrklib);
        }

        tplparser.parse(template, finalName, uploadDir);
    }

    /**
     * Parse template file
     * 
     * @param tpl
     * @param srcFile
     * @param tplparser
     * @param app
     */
    private void processTpl(String tpl, String srcFile, TplParser tplparser, Application app) throws Exception {

        // Takes a bare template name and appends ".ftl"; a null or blank name is logged and
        // skipped.
        if (tpl == null || tpl.trim().length() == 0) {
            log.warn(" Skip parsing bad template:  " + tpl + ".");
            return;
        }

        String tplFile = tpl + ".ftl";

        BufferedReader in = MrcUtil.getTplReader(app, tplFile);

        // A template that cannot be opened is skipped silently, with no log entry.
        if (in == null) {
            return;
        }

        String uploadDir = app.getTarget_loc();
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0)
            uploadDir = uploadDir.substring(0, pos);

        tplparser.parse(tplFile, srcFile, uploadDir);

        // Splitting the skeleton works on a written file, so it runs only when output goes to
        // files.
        if (!outputAsString)
            MrcUtil.splitSkeleton(app, srcFile);

    }

    /**
     * Parse template file with the device suffix
     * 
     * @param tpl
     * @param srcFile
     * @param tplparser
     * @param app
     * @param sufix
     */
    private void processTplMobile(String tpl, String srcFile, TplParser tplparser, Application app, String sufix) throws Exception {
        // Only ".html" outputs get device variants. The suffix is added to the template name and
        // inserted before the first dot of the output name, e.g. "maint" with "_mob" reads
        // "maint_mob.ftl" and writes "PREVIEWMNTs_CUST_7_mob.html".
        if (srcFile.indexOf(".html") < 0)
            return;
        tpl = tpl + sufix;
        String tplFile = tpl + ".ftl";

        BufferedReader in = MrcUtil.getTplReader(app, tplFile);

        if (in == null) {
            return;
        }

        int pos1 = srcFile.indexOf(".");
        if (pos1 > 0)
            srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);

        log.info(" Parse Template: " + tpl + " to " + srcFile);

        String uploadDir = app.getTarget_loc();
        int pos = app.getTarget_loc().toUpperCase().indexOf("WEB-INF");
        if (pos > 0)
            uploadDir = uploadDir.substring(0, pos);

        tplparser.parse(tplFile, srcFile, uploadDir);

        MrcUtil.splitSkeleton(app, srcFile);
    }

    /**
     * Copies translated versions of an html page for each enabled language whose override is set
     * for the device type: 1 uses "_mob", 2 uses "_tab", and any other value uses no suffix.
     */
    void createLangSkeleton(String srcFile, Application app, int devType) {
        if (!srcFile.endsWith(".html"))
            return;
        List<XmlElement> langs = app.getStrut().enabledLangs;
        if (langs == null || langs.size() == 0)
            return;
        String sufix = "";
        if (devType == 1)
            sufix = "_mob";
        else if (devType == 2)
            sufix = "_tab";

        // no tab file for selection screen (qtype=S) exists.
        if (app.qtype != null && app.qtype.equals("S") && sufix.length() > 0) {
            return;
        }

        // The suffix goes before the first dot, matching the names written by processTplMobile,
        // e.g. "PAGEs_X_1.html" becomes "PAGEs_X_1_tab.html".
        int pos1 = srcFile.indexOf(".");
        if (pos1 > 0)
            srcFile = srcFile.substring(0, pos1) + sufix + srcFile.substring(pos1);

        List<String> langCode = new ArrayList<String>();
        for (XmlElement ele : langs) {
            String lang = ele.getValue();
            boolean override = app.getStrut().langOverride.override(lang, devType);
            // Languages whose override is false for this device are left out, so an empty list can
            // still reach copyTranslate.
            if (!override) {
                continue;
            }

            langCode.add(lang);
        }
        String targetLoc = app.getApp_loc();
        String bundleLoc = app.getStrut().bundleLoc;

        CopySkeleton copySkeleton = new CopySkeleton();
        copySkeleton.copyTranslate(targetLoc, bundleLoc, srcFile, langCode);
    }

    /**
     * Execute command. Returns the error output if the command fails,
     * otherwise null.
     */
    private String execCmd(String cmd, String[] env, File dir) {
        String msg = null;
        String msgerr = "<b> Error executing: " + cmd + ": </b><br><br>";
        try {
            Runtime rt = Runtime.getRuntime();
            // The command runs with the given environment and working directory; stderr is read to
            // the end before waitFor, so the process cannot stall on a full error pipe.
            Process proc = rt.exec(cmd, env, dir);
            // any error message?
            InputStream stderr = proc.getErrorStream();
            InputStreamReader isr = new InputStreamReader(stderr);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null)
                msgerr += "  " + line + " <br>";
            int exitVal = proc.waitFor();

            // Only a positive exit code returns the collected stderr text; zero and negative codes
            // return null.
            if (exitVal > 0)
                msg = msgerr;

            if (msgerr.length() > 0) {
            }

        } catch (IOException e) {
            // Failures to start or read the process return a short message in place of the stderr
            // text.
            log.error("IO error: " + e);
            msgerr = "Error in execCmd(): " + e.getMessage();
            msg = msgerr;
        } catch (InterruptedException ie) {
            log.error("InterruptedException: " + ie);
            msgerr = "Error in execCmd(): " + ie.getMessage();
            msg = msgerr;
        }
        return msg;
    }

    /**
     * Get string with all classpath that should be referenced by generated
     * application
     * 
     */
    private String jarsInDirectory(String jarlib) {
        // Builds a classpath string from the selected jars in one directory; each entry ends with
        // the separator, e.g. "/lib/log4j.jar;" on Windows. A missing or unreadable directory
        // gives an empty string.
        String cp = "";
        File dir = new File(jarlib);
        String[] children = dir.list();
        if (children == null) {
            // Either dir does not exist or is not a directory
        } else {
            String os = System.getProperty("os.name").toLowerCase();
            String deli = ":";
            // Windows is detected when the lowercase OS name contains "window" or "nt", and then
            // uses ";" instead of ":".
            if (os.indexOf("window") >= 0 || os.indexOf("nt") >= 0) {
                deli = ";";
            }
            for (int i = 0; i < children.length; i++) {
                // Get filename of file or directory
                String name = children[i];
                if (name.endsWith(".jar") && isInJarList(name)) {
                    cp += jarlib + sep + name + deli;
                }
            }
        }
        return cp;
    }

    /**
     * Returns true on the first jars entry found anywhere in the file name, so "mrc" also matches
     * names such as "mrcapps-x.jar".
     */
    private boolean isInJarList(String jarname) {
        boolean isInList = false;
        for (int j = 0; j < jars.length; j++) {
            String jarInc = jars[j];
            if (jarname.indexOf(jars[j]) >= 0) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    /**
     * Check if the CSVBF1 tpl exists. This is to check if the new template
     * code base should be used to compile application.
     * 
     * @param app
     * @return
     */
    public boolean isNewTpl(Application app) {
        // Looks for CSVBF1's template plus ".ftl" inside the application's template folder; only
        // file existence decides the result.
        String tpl_loc = MrcUtilComm.getMrc_tpl_location();
        String tpldir = MrcUtil.tplFolder(app);
        String tplName = app.tplCSVBF1 + ".ftl";
        String tplfile = tpl_loc + sep + tpldir + sep + tplName;

        File file = new File(tplfile);
        boolean isnewTpl = file.exists();

        if (!isnewTpl)
            log.info("New tpl does not exist: (" + tplfile + "). Compile old tpl instead.");
        else
            log.info("New tpl exists: " + tplfile);

        return isnewTpl;
    }

    /**
     * Drop the table of pfile and create the summary file again.
     * 
     * @param mrcdata
     * @param app
     */
    private String doSummaryFile(MrcData mrcdata, Application app) {
        // Drops the PFILE table and then recreates it through FileCreator, returning what
        // createFile returns. A failed drop is only logged, so creation is still attempted.
        String table = app.PFILE;
        String sql = "DROP TABLE " + app.PFILE.trim();
        int dbtype = app.getDbtype();
        // Some database types need the table name qualified with the library.
        if (dbtype == Platform.POSTGRESQL || dbtype == Platform.PROGRESS || dbtype == Platform.ORACLE_THIN)
            sql = "DROP TABLE " + app.PLIBR.trim() + "." + app.PFILE.trim();

        Statement stmt;
        String msgerr = "<b> Error executing: " + sql + ": </b><br><br>";
        try {
            // executeUpdate is used because DROP TABLE returns no result set.
            stmt = app.conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            log.info("Table " + app.PFILE.trim() + " dropped.");

        } catch (SQLException e) {
            log.error("sql=" + sql, e);
            msgerr = "doSummaryFile(): " + e.getMessage();
        } catch (Exception ie) {
            log.error("sql=" + sql, ie);
            msgerr = "doSummaryFile(): " + ie.getMessage();
        }

        // Create summary file
        FileCreator creator = new FileCreator(mrcdata, app);
        return creator.createFile();
    }

    private void doMNTFile(MrcData mrcdata, Application app) {
        // Create the mnt file
        FileCreator creator = new FileCreator(mrcdata, app);
        creator.createFile();
    }

    /**
     * Prints the classpath built from a fixed local lib directory.
     */
    public static void main(String args[]) {
        HTMLGenerator generator = new HTMLGenerator();
        String cp = generator.jarsInDirectory("c:/m-power/mrcjava/WEB-INF/lib");
        System.out.println("cp=" + cp);
    }

    public boolean isOutputAsString() {
        return outputAsString;
    }

    public void setOutputAsString(boolean outputAsString) {
        this.outputAsString = outputAsString;
    }

}

package com.jaldelor.appmodel.charts;

import com.jaldelor.graph.GraphTemplate;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChartFTLProcessor {
    private static final Logger log = LogManager.getLogger(ChartFTLProcessor.class);
    private String sep = File.separator;
    /**
     * Shared by all instances and created on first use in appPage. Entries are keyed by the
     * template's full path, so equal names in different directories stay apart.
     */
    private static Map<String, Template> appTemplates;  // FTL pages kept in memory
    private Configuration cfg = new Configuration();
    private ServletContext context;

    public ChartFTLProcessor(ServletContext context) {

        cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
        cfg.setURLEscapingCharset("UTF-8");

        this.context = context;
    }

    /**
     * Render the chart template, which includes the chart
     *
     * @param chart       chart whose custom template, if any, replaces the base skeleton
     * @param pageData    data for the template
     * @param templateKey key of the base skeleton template
     * @return the rendered output
     */
    public String renderChart(Chart chart, Map pageData, String templateKey) {
        String mrcclassesLoc = Utils.mrcclassesLoc(context);
        GraphTemplate gtpl = new GraphTemplate(mrcclassesLoc, true);
        String skeleton = gtpl.getGraphV2Tpl(templateKey);  // base skeleton for template
        String customTemplate = chart.getTemplate();        // either custom, or blank for using base
        StringWriter writer = new StringWriter();           // this is the report to render in the UI
        String realpath = context.getRealPath("/") + sep + "mrcclasses" + sep + "mrc-graph-templates" + sep + "v2";

        // Null, empty and whitespace-only values all count as blank.
        if (!StringUtils.isBlank(customTemplate)) {
            realpath = realpath + sep + "custom";
            skeleton = customTemplate;

        }

        appPage(pageData, skeleton, realpath, writer); // collect the pieces and render

        return writer.toString();
    }

    /**
     * process a freemarker page with pageData and write to the
     * writer. The template is read from realpath + skeleton.
     * Must use the cfg which is a member data object.
     *
     * @param pageData data for the template
     * @param skeleton template file name
     * @param realpath directory of the template
     * @param writer   output writer
     * @return error or null
     */
    public String appPage(Map<String, Object> pageData, String skeleton, String realpath, StringWriter writer) {

        String msg = null;
        if (appTemplates == null) {
            appTemplates = new Hashtable<String, Template>();
        }

        // Runs before any file is read, so a name such as "../x.ftl" that resolves outside
        // realpath is refused.
        if (!isWithinDirectory(realpath, skeleton)) {
            msg = "Template not found: " + skeleton;
            log.error(msg);
            return msg;
        }

        String name = skeleton;
        try {
            String file = realpath + File.separator + skeleton;
            // The text is registered under the template's full path, so cfg.getTemplate(name) in
            // appPage0 finds it.
            name = StringUtils.stripStart(new File(file).getCanonicalPath().replace(File.separatorChar, '/'), "/");
            String tplStr = Utils.resourceFile("dummy", file);  // we use a string template instead of file template loader
            StringTemplateLoader sl = new StringTemplateLoader();
            sl.putTemplate(name, tplStr);
            cfg.setTemplateLoader(sl);
            cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
            // 1234567 renders as "1234567", not "1,234,567". Fractions are rounded, so 1234.56
            // renders as "1235".
            cfg.setNumberFormat("####");  // avoid commas in numbers
            cfg.setURLEscapingCharset("UTF-8");

        } catch (Exception e) {
            log.error(e);
            msg = e.getMessage();
        }

        msg = appPage0(pageData, name, cfg, writer);

        return msg;
    }

    /**
     * Checks that the named file resolves to a location inside the directory.
     *
     * @param dir  directory of the template
     * @param name template file name
     * @return true if the file lies within the directory
     */
    private boolean isWithinDirectory(String dir, String name) {
        // Null names and canonicalization failures both count as outside the directory.
        if (name == null) {
            return false;
        }
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Path.startsWith compares whole name elements, so "/a/v2x/t.ftl" is not within
            // "/a/v2".
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            log.error(e);
            return false;
        }
    }

    /**
     * Processes the template into the writer. In production the template
     * is cached by name; otherwise the live template is always used.
     *
     * @param pageData data for the template
     * @param skeleton template name
     * @param cfg      must use a valid configured cfg here
     * @param writer   output writer
     * @return error or null
     */
    private synchronized String appPage0(Map<String, Object> pageData, String skeleton, Configuration cfg, StringWriter writer) {
        String error = null;
        try {

            Template template = null;
            // In production the first template loaded under a name is reused for the life of the
            // process. Later edits to the file are not picked up. Elsewhere the template is
            // reloaded on every call.
            if (AppRuntimeProperties.isProduction()) {
                template = appTemplates.get(skeleton);   // pre-processed and stored
                if (template == null) {
                    template = cfg.getTemplate(skeleton);
                    appTemplates.put(skeleton, template);
                }

            } else { // live template always
                template = cfg.getTemplate(skeleton);
            }

            template.process(pageData, writer);
        } catch (TemplateException e) {
            log.error("Error:", e);
            error = e.getMessage();
        } catch (IOException e) {
            log.error("Error:", e);
            error = e.getMessage();
        } catch (Exception e) {
            // Every failure is reduced to its message, which may itself be null.
            log.error("Error:", e);
            error = e.getMessage();
        }
        return error;
    }

}

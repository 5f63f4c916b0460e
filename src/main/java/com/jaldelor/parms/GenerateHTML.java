package com.jaldelor.parms;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.util.PageMaker;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class builds the parameter help for one template: the "General" set plus the template's own
 * set, as an HTML page or as JSON. It holds the request and response, so each instance serves one
 * request.
 */
public class GenerateHTML {

    /** We will provide a Log4J logger facility for this class. */
    private static final Logger log = LogManager.getLogger(GenerateHTML.class);
    
    /**
     * The file is resolved under WEB-INF/classes of the deployed application.
     */
    private static final String XML_FILE_NAME = "runtimeParms.xml";
    private static final String SEP = File.separator;
    
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext context;
    private String xmlFilePath;
    private String templateDescr;
    private List<AppField> allFields;
    private List<AppField> parmCalcs;
    private List<AppField> nonParmCalcs;
    private List<RuntimeSequence> runtimePrompts;
    private Class<?> theClass;
    private Map<String, Object> dataMap;
    /**
     * This stays null when the eight-argument constructor is used.
     */
    private int[] subtotalDefaults;
    
    // The following pattern searches for the header hook  <!-- insert header_user_file="abc.abc" here -->
    private String patstrHead = "<!--\\s*" + "insert\\s*" + " header_user_file=" + "\"\\S+.\\w+\"" + "\\s*" + "here\\s*"
            + "-->";
    /**
     * The pattern is compiled once per instance from the string above; setPatstrHead() later does
     * not recompile it. It matches a hook such as <!-- insert header_user_file="top.html" here
     * -->. At least one whitespace is needed before header_user_file, and none is needed before
     * "-->".
     */
    private Pattern patHead = Pattern.compile(patstrHead);
    
    // The following pattern searches for the footer hook  <!-- insert footer_user_file="abc.abc" here -->
    private String patstrFoot = "<!--\\s*" + "insert\\s*" + " footer_user_file=" + "\"\\S+.\\w+\"" + "\\s*" + "here\\s*"
            + "-->";
    private Pattern patFoot = Pattern.compile(patstrFoot);
    
    /**
     * Class constructor.
     * 
     * @param req
     * @param res
     * @param cntxt
     * @param tplDescr
     * @param appFields
     * @param recSels
     * @param cls
     * @param dMap 
     */
    public GenerateHTML(HttpServletRequest req, HttpServletResponse res, ServletContext cntxt, String tplDescr, 
            List<AppField> appFields, List<RuntimeSequence> recSels, Class<?> cls, Map<String, Object> dMap) {
        // This delegates with no subtotal defaults.
        this(req, res, cntxt, tplDescr, appFields, recSels, cls, dMap, null);
    }
            
    /**
     * Second class constructor includes the subtotal defaults to pass in.
     * 
     * @param req
     * @param res
     * @param cntxt
     * @param tplDescr
     * @param appFields
     * @param recSels
     * @param cls
     * @param dMap
     * @param subTotals The passed-in sub-totals for template that uses runtime selection
     */
    public GenerateHTML(HttpServletRequest req, HttpServletResponse res, ServletContext cntxt, String tplDescr,
            List<AppField> appFields, List<RuntimeSequence> recSels, Class<?> cls, Map<String, Object> dMap, int[] subTotals) {
        setRequest(req);
        setResponse(res);
        setContext(cntxt);
        // getRealPath returns null when the container cannot map the path to a file.
        setXmlFilePath(getContext().getRealPath("/WEB-INF" + getSep() + "classes" + getSep() 
                + XML_FILE_NAME));
        setTemplateDescr(tplDescr);
        setAllFields(appFields);
        setRuntimePrompts(recSels);
        setTheClass(cls);
        setDataMap(dMap);
        setSubtotalDefaults(subTotals);
        // Log the first entry
        log.info("Begin output of params for the " + getTemplateDescr() + " template.");
    }
    
    /**
     * Writes the parameter listing (HTML, or JSON when help=2) to the response.
     * 
     * @return an empty string; the output is written to the response.
     */
    public String getHTML() {
        // The "General" set is always read first, and its HTML is kept even when JSON is
        // requested.
        Parameters parms = new Parameters(getXmlFilePath(), "General", getParmCalcs(), getNonParmCalcs(), 
                getRuntimePrompts(), getTheClass(), getSubtotalDefaults());
        String genParmsHTML = "";
        String tplParmsHTML = "";
        String html = "";
        // The help parameter defaults to 0, and only the value 2 selects JSON. Any other value
        // produces the HTML page.
        int doJson = Util.getRequestParam(request, "help", 0);
        final int DO_JSON = 2;
        List<Object> dataObj = new ArrayList<>();
        List<AllParameters.Templates.Template.Parameter> parmObj;
        List<AllParameters.Templates.Template.Parameter> allParameters = new ArrayList<>();
        ResponseJson jResp = null;
        String jsonParmError = "Unable to retrieve parameter help for this application";
        Gson gson = new Gson();
        
        // Content type and status are set before anything is written. The JSON branch overwrites
        // the type later.
        getResponse().setContentType("text/HTML");
        getResponse().setStatus(HttpServletResponse.SC_OK);
        genParmsHTML = parms.getParms();
        if (doJson == DO_JSON) {
            parmObj = parms.getAllParms();
            // A null list here sets an error reply. A successful template read below assigns jResp
            // again, so the last set read decides the reply.
            if (parmObj == null) {
                jResp = new ResponseJson("error", jsonParmError, dataObj);
            } else {
                allParameters.addAll(parmObj);
            }
        }
        
        parms = new Parameters(getXmlFilePath(), getTemplateDescr(), getParmCalcs(), getNonParmCalcs(), 
                getRuntimePrompts(), getTheClass(), getSubtotalDefaults());
        // When the template's XML is not found, html stays empty, so the response body is empty in
        // both modes.
        if (parms.isXmlFound()) {
            tplParmsHTML = parms.getParms();
            if (doJson == DO_JSON) {
                parmObj = parms.getAllParms();
                if (parmObj == null) {
                    jResp = new ResponseJson("error", jsonParmError, dataObj);
                } else {
                    allParameters.addAll(parmObj);
                    // The data holds the general parameters first, followed by the template's
                    // parameters.
                    dataObj.addAll(allParameters);
                    jResp = new ResponseJson("success", "", dataObj);
                }
                html = gson.toJson(jResp);
                getResponse().setContentType("text/json");
                getResponse().setStatus(HttpServletResponse.SC_OK);
            } else {
                html = getPageHTML(genParmsHTML, tplParmsHTML);
            }
        }
        // Try-with-resources closes the writer, which commits the response. Nothing can be written
        // to it after this block.
        try (PrintWriter writer = getResponse().getWriter()) {
            writer.write(html);
            writer.flush();
        } catch (IOException ex) {
            log.error("Failed to write to response", ex);
        }
        
        // Log the last entry
        log.info("Finished output of params for the " + getTemplateDescr() + " template.");

        // The result is always an empty string because the output is already in the response.
        return "";
    }
    
    /**
     * Gets the page HTML.
     * 
     * @param genParms General Parameters HTML
     * @param tplParms Template Parameters HTML
     * @return raw HTML that provides the runtime parameters page.
     */
    public String getPageHTML(String genParms, String tplParms) {
        PageMaker page = new PageMaker(0);
        // The request URL is passed through encodeText because the whole page is later processed
        // by Freemarker. Without it, ${...} or <#...> in a query string would be evaluated. The
        // title falls back to "Template" when there is no template description.
        String html = 
"<!DOCTYPE HTML>\n" +
wrapHTML("html", 
    wrapHTML("head", 
        wrapHTML("title", "Parameter Listing") +
        "<link href=\"/mrcjava/mrcclasses/mrc_servlet_ajax.css\" rel=\"stylesheet\" />" +
        "<link href=\"/mrcjava/mrcclasses/jquery.custom.css\" rel=\"stylesheet\" />"+
        "<link href=\"/mrcjava/mrcclasses/runtimeParms.css\" rel=\"stylesheet\" />"
    ) +            
    wrapHTML("body", 
        "<!-- Begin mrc Header --><!-- End mrc Header -->" +
        wrapHTML("h1", "Parameter Listing" + (getTemplateDescr() == null ? "" : 
            " for " + getTemplateDescr()) 
            + " &nbsp;<a href=\"http://docs.vendor.example/docs\" target=\"_blank\" title=\"Search the manual for further help\"><i class=\"fa fa-question-circle\"></i></a>") +  
        wrapHTML("h2 id=\"pageURL\"", 
            encodeText(getRequest().getRequestURL() + "?" + getRequest().getQueryString())) +
        "<button type=\"button\" class=\"run\"> Run URL</button><br /><br />" + // padding achieved with two lines breaks 
        wrapHTML("div id=\"tabs\"", 
          wrapHTML("ul", 
            wrapHTML("li", wrapHTML("a href=\"#general\"", "General Parameters")) +
            wrapHTML("li", wrapHTML("a href=\"#template\"", (getTemplateDescr() == null ? "Template" : 
            getTemplateDescr()) + " Parameters"))
          ) +
          wrapHTML("div id=\"general\"", genParms) +
          wrapHTML("div id=\"template\"", tplParms)
        ) +
        "<!-- Begin mrc Footer --><!-- End mrc Footer -->" +
        "<script type=\"text/javascript\" src=\"/mrcjava/mrcclasses/mpowerapps.js\"></script>" +
        "<script type=\"text/javascript\" src=\"/mrcjava/mrcclasses/runtimeParms.js\"></script>"
    )
)
;

        // Check if user has included any custom header or footer
        Matcher headerMatcher = patHead.matcher(html);
        // The header must be inserted before the footer matcher is created. The footer matcher has
        // to run on the string returned here, since a matcher on the old string would have stale
        // offsets.
        html = page.insertUserFile2(html, getTheClass(), headerMatcher, getDataMap());
        Matcher footerMatcher = patFoot.matcher(html);
        html = page.insertUserFile2(html, getTheClass(), footerMatcher, getDataMap());
        // Freemarker runs last so that placeholders inside inserted header and footer files are
        // also replaced from the data map.
        return renderFreemarker(html);
    }
    
    /**
     * Render Freemarker and have it replace any placeholders in the HTML.
     * 
     * @param html
     * @return Rendered HTML or original HTML if template rendering fails.
     */
    private String renderFreemarker(String html) {
        Configuration cfg;
        // This version constant fixes the incompatible-improvements level, so rendering does not
        // change with the library's defaults.
        cfg = new Configuration(Configuration.VERSION_2_3_21);

        // Load the HTML as a template from a string
        StringTemplateLoader templateLoader;
        // Each call builds its own configuration and loader, so the template name only needs to be
        // unique within this loader.
        templateLoader = new StringTemplateLoader();
        String template = "customTemplate";
        try (StringWriter output = new StringWriter()) {
            templateLoader.putTemplate(template, html);
            cfg.setTemplateLoader(templateLoader);

            Template tpl=cfg.getTemplate(template);
            tpl.process(getDataMap(),output);
            html = output.toString();
        } catch (Exception ex) {
            log.error("Failed to render parameters help page", ex);
        }
        return html;
    }
    
    /**
     * Wraps the text in HTML tag.
     * 
     * @param tag HTML tag
     * @param text text to wrap
     * @return html
     */
    private String wrapHTML(String tag, String text) {
        // The whole tag string is repeated in the closing tag, including any attributes passed
        // with it.
        return "<" + tag + ">" + text + "</" + tag + ">\n";
    }
    
    /**
     * Encodes plain text as HTML character references, including the characters
     * that Freemarker reads as template syntax, so the text is shown as written.
     * 
     * @param text plain text
     * @return encoded text
     */
    private String encodeText(String text) {
        // The text must not be null. Example: "a?x=${y}" becomes "a?x=&#36;&#123;y&#125;".
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '$': sb.append("&#36;"); break;
                case '#': sb.append("&#35;"); break;
                case '[': sb.append("&#91;"); break;
                case ']': sb.append("&#93;"); break;
                case '{': sb.append("&#123;"); break;
                case '}': sb.append("&#125;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    // ########################## BEGIN Getters and Setters ############################
    
    /**
     * Getter for Log.
     * 
     * @return
     */
    public Logger getLog() {
        return log;
    }

    /**
     * Getter for Request.
     * 
     * @return
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Setter for Request.
     * 
     * @param request
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Getter for response.
     * 
     * @return
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Setter for response.
     * 
     * @param response
     */
    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * Getter for Context.
     * 
     * @return
     */
    public ServletContext getContext() {
        return context;
    }

    /**
     * Setter for Context.
     * 
     * @param context
     */
    public void setContext(ServletContext context) {
        this.context = context;
    }

    /**
     * Getter for XML file path.
     * 
     * @return
     */
    public String getXmlFilePath() {
        return xmlFilePath;
    }

    /**
     * Setter for XML file path.
     * 
     * @param xmlFilePath
     */
    public void setXmlFilePath(String xmlFilePath) {
        this.xmlFilePath = xmlFilePath;
    }

    /**
     * Getter for Template Description.
     * 
     * @return
     */
    public String getTemplateDescr() {
        return templateDescr;
    }

    /**
     * Setter for Template Description.
     * 
     * @param templateDescr
     */
    public void setTemplateDescr(String templateDescr) {
        this.templateDescr = templateDescr;
    }

    /**
     * Getter for Application Fields.
     * 
     * @return
     */
    public List<AppField> getAllFields() {
        return allFields;
    }

    /**
     * Setter for Application Fields.
     * 
     * @param allFields
     */
    public void setAllFields(List<AppField> allFields) {
        // The fields are split into parmCalcs (calculated fields with calcType "cst") and
        // nonParmCalcs (all others). A null list throws, and a calculated field must have a
        // non-null calcType.
        this.allFields = allFields;
        // Fresh lists on every call keep fields from an earlier call from carrying over.
        this.setParmCalcs(new ArrayList<>());
        this.setNonParmCalcs(new ArrayList<>());
        for (AppField fld : allFields) {
            if (fld.isCalc && fld.calcType.equals("cst")) {
                this.getParmCalcs().add(fld);
            } else {
                this.getNonParmCalcs().add(fld);
            }
        }
    }

    /**
     * Getter for parameter constants.
     * 
     * @return
     */
    public List<AppField> getParmCalcs() {
        return parmCalcs;
    }

    /**
     * Setter for parameter constants.
     * 
     * @param parmCalcs
     */
    public void setParmCalcs(List<AppField> parmCalcs) {
        this.parmCalcs = parmCalcs;
    }

    /**
     * Getter for non-parameter constants.
     * 
     * @return
     */
    public List<AppField> getNonParmCalcs() {
        return nonParmCalcs;
    }

    /**
     * Setter for non-parameter constants.
     * 
     * @param nonParmCalcs
     */
    public void setNonParmCalcs(List<AppField> nonParmCalcs) {
        this.nonParmCalcs = nonParmCalcs;
    }
    
    /**
     * Getter for runtime prompts.
     * 
     * @return
     */
    public List<RuntimeSequence> getRuntimePrompts() {
        return runtimePrompts;
    }

    /**
     * Setter for runtime prompts.
     * 
     * @param runtimePrompts
     */
    public void setRuntimePrompts(List<RuntimeSequence> runtimePrompts) {
        this.runtimePrompts = runtimePrompts;
    }
    
    /**
     * Getter for theClass object.
     * 
     * @return custom class
     */
    public Class<?> getTheClass() {
        return theClass;
    }

    /**
     * Setter for theClass object.
     * 
     * @param theClass
     */
    public void setTheClass(Class<?> theClass) {
        this.theClass = theClass;
    }

    /**
     * Getter for Data Map
     * 
     * @return
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * Setter for Data Map
     * 
     * @param dataMap
     */
    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Getter for Sub Total Defaults.
     * 
     * @return Array<Int> for break defaults
     */
    public int[] getSubtotalDefaults() {
        return subtotalDefaults;
    }

    /**
     * Setter for Sub Total Defaults.
     * 
     * @param subtotalDefaults
     */
    public void setSubtotalDefaults(int[] subtotalDefaults) {
        this.subtotalDefaults = subtotalDefaults;
    }
    
    /**
     * Getter for patstrHead.
     * 
     * @return
     */
    public String getPatstrHead() {
        return patstrHead;
    }

    /**
     * Setter for patstrHead.
     * 
     * @param patstrHead
     */
    public void setPatstrHead(String patstrHead) {
        // This does not recompile patHead, so matching keeps the pattern built at construction
        // until setPatHead() is called.
        this.patstrHead = patstrHead;
    }

    /**
     * Getter for patternHead.
     * 
     * @return
     */
    public Pattern getPatHead() {
        return patHead;
    }

    /**
     * Setter for patternHead.
     * 
     * @param patHead
     */
    public void setPatHead(Pattern patHead) {
        this.patHead = patHead;
    }

    /**
     * Getter for patstrFoot.
     * 
     * @return
     */
    public String getPatstrFoot() {
        return patstrFoot;
    }

    /**
     * Setter for patstrFoot.
     * 
     * @param patstrFoot
     */
    public void setPatstrFoot(String patstrFoot) {
        this.patstrFoot = patstrFoot;
    }

    /**
     * Getter for patternFoot.
     * 
     * @return
     */
    public Pattern getPatFoot() {
        return patFoot;
    }

    /**
     * Setter for patternFoot.
     * 
     * @param patFoot
     */
    public void setPatFoot(Pattern patFoot) {
        this.patFoot = patFoot;
    }
    
    /**
     * Gets the XML File Name.
     * 
     * @return the XML File Name
     */
    public String getXmlFileName() {
        return XML_FILE_NAME;
    }

    /**
     * Gets the File Separator
     * 
     * @return the server's file separator
     */
    public String getSep() {
        return SEP;
    }
        
    // ########################## END getters and setters #################
    
}

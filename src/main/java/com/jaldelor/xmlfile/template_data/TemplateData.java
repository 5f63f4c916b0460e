package com.jaldelor.xmlfile.template_data;

import com.jaldelor.xmlfile.template_data.Templates.Template;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lookup information regarding
 * templates. JAXB loads the information of template data (template_data.xml),
 * or of the custom template data (template_data_custom.xml).
 * <p>
 * - Adding/changing/removing templates requires editing the template_data.xml 
 * file.
 *
 */
public class TemplateData {

    /**
     * Both file names are joined to the caller's directory with the platform separator. For a
     * directory conf this reads conf/template_data.xml on Unix-like systems.
     */
    private String fileName = "template_data.xml";
    private String customFileName = "template_data_custom.xml";

    /**
     * Stays null when the standard file fails to load. Every lookup below checks for that and
     * returns null or an empty list.
     */
    private Templates tpls = null;

    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * Load template data file
     * @param fileLocation path of file
     */
    public TemplateData(String fileLocation) {
        try {
            JAXBContext jc = JAXBContext.newInstance("com.jaldelor.xmlfile.template_data");
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            String file = fileLocation + java.io.File.separator + fileName;
            File xml = new File(file);
            Object obj = unmarshaller.unmarshal(xml);
            tpls = ((Templates) obj);
        } catch (JAXBException e) {
            // Only JAXBException is caught, and it is logged rather than rethrown, so construction
            // completes with tpls left null.
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Load custom template data file; an empty template list is used if it
     * cannot be loaded
     * @param fileLocation path of file
     * @param getCustomTemplateData Loads custom template data file
     */
    public TemplateData(String fileLocation, boolean getCustomTemplateData) {
        try {
            JAXBContext jc = JAXBContext.newInstance("com.jaldelor.xmlfile.template_data");
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            String file = fileLocation + java.io.File.separator + customFileName;
            File xml = new File(file);
            Object obj = unmarshaller.unmarshal(xml);
            tpls = ((Templates) obj);
        }catch(Exception e){
            // Any failure, including a missing custom file, yields an empty Templates. After this
            // constructor tpls is never null, and lookups simply find nothing.
            tpls = new Templates();
        }
    }
    
    /**
     * Return the template with the associated String provided
     * @param tpldesc The description of the template to retrieve
     * @return Template object to use with loaded template_data object
     */
    public Templates.Template getTemplate(String tpldesc){
        if ( tpls == null ){
            log.warn("JAXB file not loaded. Return null.");
            return null;
        }
        Templates.Template tpl = null;
        List<Templates.Template> template_list = tpls.getTemplate();
        for (Iterator<Templates.Template> it = template_list.iterator(); it.hasNext();) {
            Template tp = it.next();
            // Both sides are trimmed and lowercased, and the first match wins when descriptions
            // repeat. Every loaded template must have a description, and tpldesc must not be null.
            if (tp.getDescription().trim().toLowerCase().equals(tpldesc.trim().toLowerCase())) {
                tpl = tp;
                break;
            }
        }
        return tpl;
    }
    /**
     * Return the template with the associated String provided
     * @param primaryTemplate The name of the primary template file
     * @return Template object to use with loaded template_data object
     */
    public Templates.Template getTemplateByPrimary(String primaryTemplate){
        if ( tpls == null ){
            log.warn("JAXB file not loaded. Return null.");
            return null;
        }
        Templates.Template tpl = null;
        List<Template> template_list = tpls.getTemplate();
        for (Iterator<Template> it = template_list.iterator(); it.hasNext();) {
            // Only the stored value is trimmed. The argument is just lowercased, so a stored "
            // Main.html " matches "main.html", but " main.html" matches nothing.
            Template tp = it.next();
            // tplhtml is optional, so templates without it are skipped
            if (tp.getTplhtml() != null
                    && tp.getTplhtml().trim().toLowerCase().equals(primaryTemplate.toLowerCase())) {
                tpl = tp;
                break;
            }
        }
        return tpl;
    }
    /**
     * Return a list of all secondary html files to output
     * @param tpldesc The description of the template to retrieve the HTMLfiles
     * @return A list of Templates.Template.Htmlfiles.Htmlfile objects
     * (empty list if nothing found).
     */
    public List< Template.Htmlfiles.Htmlfile> htmlfiles(String tpldesc) {
        // Uses the same trimmed, case-insensitive description match as getTemplate.
        Template tpl = getTemplate(tpldesc);
        if (tpl == null) {
            log.info(tpldesc + ": Template data not found. return empty list");
            return new ArrayList< Template.Htmlfiles.Htmlfile>();
        }
        Template.Htmlfiles hfiles = tpl.getHtmlfiles();
        if (hfiles == null) {
            log.info("HTMLFiles not in template data. return empty list");
            return new ArrayList< Template.Htmlfiles.Htmlfile>();
        }
        List< Template.Htmlfiles.Htmlfile> list
                = hfiles.getHtmlfile();
        // When found, this is the live JAXB list, so changes to it alter the loaded data. Both
        // not-found cases return a fresh list that is not shared.
        return list;
    }

    public static void main(String[] args) {
        String loc = "C:/m-power_distribution/m-power/proddata/conf";
    }
    /**
     * Get template data object to use
     * @return Templates
     */
    public Templates getTpls() {
        return tpls;
    }

}

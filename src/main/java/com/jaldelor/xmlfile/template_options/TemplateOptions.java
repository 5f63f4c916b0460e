package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lookup information regarding template options. JAXB loads the
 * information of the template options file (template_options.xml).
 *
 */
public class TemplateOptions {

    private String fileName = "template_options.xml";

    /**
     * Null when loading fails. templateType then returns null and tpls returns an empty list.
     */
    private JAXBElement<TemplatesType> jaxbFile;

    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * Load template options file
     * @param fileLocation path of file
     */
    public TemplateOptions(String fileLocation) {
        try {
            JAXBContext jc = JAXBContext.newInstance("com.jaldelor.xmlfile.template_options");
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            String file = fileLocation + java.io.File.separator + fileName;
            File xml = new File(file);
            Object obj = unmarshaller.unmarshal(xml);
            // The root element is declared through ObjectFactory's @XmlElementDecl, so unmarshal
            // yields a JAXBElement rather than a bare TemplatesType. This cast is unchecked.
            jaxbFile = (JAXBElement<TemplatesType>) obj;
        } catch (JAXBException e) {
            // Only JAXBException is caught and logged here. The constructor then returns with
            // jaxbFile null.
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Return the type with the associated String property key provided
     * @param tplname The name of the template type to retrieve
     * @return TemplateType to use
     */
    public TemplateType templateType(String tplname) {
        if (jaxbFile == null) {
            log.warn("JAXB file not loaded. Return null.");
            return null;
        }
        TemplateType tpltype = null;
        TemplatesType jaxb = jaxbFile.getValue();
        List<TemplateType> tpls = jaxb.getTemplate();
        for (Iterator<TemplateType> it = tpls.iterator(); it.hasNext();) {
            TemplateType tp = it.next();
            // Exact, case-sensitive match, unlike the template_data lookups. The first template
            // with that name wins, and every template must have a name.
            if (tp.getName().equals(tplname)) {
                tpltype = tp;
                break;
            }
        }
        return tpltype;
    }
    /**
     * Return a list of TemplateType objects to use with TemplateOptions object
     * @return List of TemplateType objects (empty list if nothing found).
     */
    public List<TemplateType> tpls(){
        if (jaxbFile == null) {
            log.warn("JAXB file not loaded. Return null.");
            return new ArrayList<TemplateType>();
        }
        TemplatesType jaxb = jaxbFile.getValue();
        List<TemplateType> tpls = jaxb.getTemplate();
        // When loaded, this is the live list inside the JAXB data, so changes to it alter later
        // lookups.
        return tpls;
    }
    

    /**
     * Returns the complete loaded jaxb file to use as a JAXBElement
     * @return jaxb File data
     */
    public JAXBElement<TemplatesType> getJaxbFile() {
        return jaxbFile;
    }   

    public static void main(String[] args) {
        String loc = "C:/m-power_distribution/m-power/proddata/conf";
        TemplateOptions to = new TemplateOptions(loc);
        TemplateType tpl1 = to.templateType("INQHTM-MUL");
        System.out.println("x =" + tpl1.getName());
    }

}

package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for templatesType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="templatesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}template" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "templatesType", propOrder = {
    "template"
})
public class TemplatesType {

    @XmlElement(required = true)
    protected List<TemplateType> template;

    /**
     * Gets the value of the template property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the template property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTemplate().add(newItem);
     * </pre>
     * 
     * <p>
     * Allowed object type in the list:
     * {@link TemplateType }
     * 
     * 
     */
    public List<TemplateType> getTemplate() {
        // The list is created lazily, so this getter never returns null. The returned list is
        // live, so changes to it change this object.
        if (template == null) {
            template = new ArrayList<TemplateType>();
        }
        return this.template;
    }
    
    // Returns the template_url of the first template whose template_id equals tempId. Returns an
    // empty string when none matches. It reads the field directly, so the list must already exist
    // from unmarshalling or from a call to getTemplate(). With duplicate ids the earlier entry
    // wins.
    public String getTemplateUrl(PageType page, String tempId) {
        String url = "";
        for (TemplateType temp : this.template) {
            if (temp.getTemplateId().equals(tempId)) {
                return temp.getTemplateUrl();
            }
        }
        // An empty string rather than null tells callers there was no match.
        return url;
    }
}

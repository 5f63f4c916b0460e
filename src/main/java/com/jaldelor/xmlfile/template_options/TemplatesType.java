package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for templatesType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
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

    // Holds the repeated template elements in document order. TemplateOptions searches this list
    // and returns it from tpls.
    @XmlElement(required = true)
    protected List<TemplateType> template;

    /**
     * Gets the value of the template property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the template property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getTemplate().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TemplateType }
     *
     *
     */
    public List<TemplateType> getTemplate() {
        // Lazy creation means a templates element with no children still gives an empty, live
        // list, never null.
        if (template == null) {
            template = new ArrayList<TemplateType>();
        }
        return this.template;
    }

}

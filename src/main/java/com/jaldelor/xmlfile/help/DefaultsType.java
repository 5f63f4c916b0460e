package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for defaultsType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="defaultsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="default" type="{}defaultType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultsType", propOrder = {
    "_default"
})
public class DefaultsType {

    // Holds one entry per default element, in document order. The lookup below returns the first
    // match, so with duplicate template_type values the earlier entry wins.
    @XmlElement(name = "default", required = true)
    protected List<DefaultType> _default;

    /**
     * Gets the value of the default property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the default property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDefault().add(newItem);
     * </pre>
     * 
     * <p>
     * Allowed object type in the list:
     * {@link DefaultType }
     * 
     * 
     */
    public List<DefaultType> getDefault() {
        // The list is created lazily, so this getter never returns null. The list is live, so
        // additions through it change this object.
        if (_default == null) {
            _default = new ArrayList<DefaultType>();
        }
        return this._default;
    }
    
    // Returns the template_url of the first entry whose template_type equals qtype, compared
    // case-sensitively. Returns an empty string when nothing matches. It reads the field directly,
    // so the list must already exist from unmarshalling or from a call to getDefault(). Each entry
    // needs a non-null template_type.
    public String getDefaultTemplateUrl(String qtype) {
        for (DefaultType defaultTemp : this._default) {
            if (defaultTemp.getTemplateType().equals(qtype)) {
                return defaultTemp.getTemplateUrl();
            }
        }
        // An empty string rather than null means no match.
        return "";
    }
}

package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for faq_listType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="faq_listType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}faq" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "faq_listType", propOrder = {
    "faq"
})
public class FaqListType {

    // Holds every faq child in document order. PageType.getHTMLFaqList renders them in this same
    // order.
    @XmlElement(required = true)
    protected List<FaqType> faq;

    /**
     * Gets the value of the faq property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the faq property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFaq().add(newItem);
     * </pre>
     * 
     * <p>
     * Allowed object type in the list:
     * {@link FaqType }
     * 
     * 
     */
    public List<FaqType> getFaq() {
        // The list is created lazily, so this getter never returns null and items can be added to
        // a fresh instance. The returned list is live, not a copy.
        if (faq == null) {
            faq = new ArrayList<FaqType>();
        }
        return this.faq;
    }

}

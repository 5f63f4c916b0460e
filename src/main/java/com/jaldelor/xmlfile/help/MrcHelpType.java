package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for mrc_helpType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="mrc_helpType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}header"/>
 *         &lt;element ref="{}page_help"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mrc_helpType", propOrder = {
    "header",
    "pageHelp"
})
public class MrcHelpType {

    // The content is header followed by page_help. This class has no XmlRootElement, so the
    // mrc_help root name comes from ObjectFactory.createMrcHelp.
    @XmlElement(required = true)
    protected HeaderType header;
    // The Java name pageHelp maps to the page_help element, and propOrder refers to it as
    // pageHelp.
    @XmlElement(name = "page_help", required = true)
    protected PageHelpType pageHelp;

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link HeaderType }
     *     
     */
    public HeaderType getHeader() {
        // Returns null when the header element is absent from the document.
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link HeaderType }
     *     
     */
    public void setHeader(HeaderType value) {
        this.header = value;
    }

    /**
     * Gets the value of the pageHelp property.
     * 
     * @return
     *     possible object is
     *     {@link PageHelpType }
     *     
     */
    public PageHelpType getPageHelp() {
        return pageHelp;
    }

    /**
     * Sets the value of the pageHelp property.
     * 
     * @param value
     *     allowed object is
     *     {@link PageHelpType }
     *     
     */
    public void setPageHelp(PageHelpType value) {
        this.pageHelp = value;
    }

}

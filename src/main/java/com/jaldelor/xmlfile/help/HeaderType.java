package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for headerType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="headerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="site_url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="manual_url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="faq_url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}templates"/>
 *         &lt;element ref="{}defaults"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "headerType", propOrder = {
    "siteUrl",
    "manualUrl",
    "faqUrl",
    "templates",
    "defaults"
})
public class HeaderType {

    // The output order is site_url, manual_url, faq_url, templates, defaults, as listed in
    // propOrder by Java field name. PageType reuses this type for its optional test_list element,
    // so that element carries the same five children.
    @XmlElement(name = "site_url", required = true)
    protected String siteUrl;
    @XmlElement(name = "manual_url", required = true)
    protected String manualUrl;
    @XmlElement(name = "faq_url", required = true)
    protected String faqUrl;
    // Lookups by template_id go through TemplatesType.getTemplateUrl.
    @XmlElement(required = true)
    protected TemplatesType templates;
    // Lookups by template type go through DefaultsType.getDefaultTemplateUrl.
    @XmlElement(required = true)
    protected DefaultsType defaults;

    /**
     * Gets the value of the siteUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSiteUrl() {
        return siteUrl;
    }

    /**
     * Sets the value of the siteUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSiteUrl(String value) {
        this.siteUrl = value;
    }

    /**
     * Gets the value of the manualUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManualUrl() {
        return manualUrl;
    }

    /**
     * Sets the value of the manualUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManualUrl(String value) {
        this.manualUrl = value;
    }

    /**
     * Gets the value of the faqUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaqUrl() {
        return faqUrl;
    }

    /**
     * Sets the value of the faqUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaqUrl(String value) {
        this.faqUrl = value;
    }

    /**
     * Gets the value of the templates property.
     * 
     * @return
     *     possible object is
     *     {@link TemplatesType }
     *     
     */
    public TemplatesType getTemplates() {
        // Returns null when the document has no templates element. required = true does not
        // enforce its presence on unmarshalling.
        return templates;
    }

    /**
     * Sets the value of the templates property.
     * 
     * @param value
     *     allowed object is
     *     {@link TemplatesType }
     *     
     */
    public void setTemplates(TemplatesType value) {
        this.templates = value;
    }

    /**
     * Gets the value of the defaults property.
     * 
     * @return
     *     possible object is
     *     {@link DefaultsType }
     *     
     */
    public DefaultsType getDefaults() {
        // Returns null when the document has no defaults element. Check for null before calling
        // getDefaultTemplateUrl.
        return defaults;
    }

    /**
     * Sets the value of the defaults property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefaultsType }
     *     
     */
    public void setDefaults(DefaultsType value) {
        this.defaults = value;
    }

}

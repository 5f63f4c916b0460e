package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pageType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="pageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="page_id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="doc_url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="template_doc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="faq_tags" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}faq_list"/>
 *         &lt;element name="test_list" type="{}headerType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pageType", propOrder = {
    "pageId",
    "docUrl",
    "templateDoc",
    "faqTags",
    "faqList",
    "headerInfo"
})
public class PageType {

    // propOrder lists Java field names, so headerInfo appears there while the XML element is
    // test_list. It is written last and is the only optional child.
    @XmlElement(name = "page_id", required = true)
    protected String pageId;
    @XmlElement(name = "doc_url", required = true)
    protected String docUrl;
    @XmlElement(name = "template_doc", required = true)
    protected String templateDoc;
    @XmlElement(name = "faq_tags", required = true)
    protected String faqTags;
    @XmlElement(name = "faq_list", required = true)
    protected FaqListType faqList;
    // test_list is bound to HeaderType, so it holds its own site_url, manual_url, faq_url,
    // templates and defaults.
    @XmlElement(name = "test_list", required = false)
    protected HeaderType headerInfo;

    /**
     * Gets the value of the pageId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * Sets the value of the pageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPageId(String value) {
        this.pageId = value;
    }

    /**
     * Gets the value of the docUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocUrl() {
        // A missing doc_url comes back as an empty string, so callers can concatenate without a
        // null check. getPageId and getTemplateDoc return null in that case.
        if (this.docUrl == null) {
            return "";
        }
        return docUrl;
    }

    /**
     * Sets the value of the docUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocUrl(String value) {
        this.docUrl = value;
    }

    /**
     * Gets the value of the templateDoc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTemplateDoc() {
        return templateDoc;
    }

    /**
     * Sets the value of the templateDoc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTemplateDoc(String value) {
        this.templateDoc = value;
    }

    /**
     * Gets the value of the faqTags property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaqTags() {
        // As with doc_url, a missing faq_tags yields an empty string instead of null.
        if (faqTags == null) {
            return "";
        }
        return faqTags;
    }

    /**
     * Sets the value of the faqTags property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaqTags(String value) {
        this.faqTags = value;
    }

    /**
     * Gets the value of the faqList property.
     * 
     * @return
     *     possible object is
     *     {@link FaqListType }
     *     
     */
    public FaqListType getFaqList() {
        return faqList;
    }
    
    // Builds one li element per FAQ: the question in a span, then the answer in a nested div after
    // the prefix "Answer: ". Returns an empty string when faq_list is absent or has no faq
    // entries. For example, two FAQs give two li blocks of two lines each, each line ending in a
    // newline.
    public String getHTMLFaqList() {
        if (this.faqList == null) {
            return "";
        }
        String html = "";
        int count = 1;
        for (FaqType faq : this.faqList.getFaq()) {
            // The question is inserted without escaping. The answer on the next line is handled
            // the same way.
            html = html + "<li class=\"faq-question\"><span>" + faq.getFaqQuestion() + "</span>\n";
            html = html + "<div class=\"faq-answer\"><span>Answer: " + faq.getFaqAnswer() + "</span></div></li>\n";
            count += 1;
        }
        return html;
    }
    /**
     * Sets the value of the faqList property.
     * 
     * @param value
     *     allowed object is
     *     {@link FaqListType }
     *     
     */
    public void setFaqList(FaqListType value) {
        this.faqList = value;
    }

    /**
     * Gets the value of the headerInfo property.
     * @return the header info read from the test_list element
     */
    public HeaderType getHeaderInfo() {
        return headerInfo;
    }

    /**
     * Sets the value of the headerInfo property.
     * @param headerInfo the header info to store in the test_list element
     */
    public void setHeaderInfo(HeaderType headerInfo) {
        this.headerInfo = headerInfo;
    }

}

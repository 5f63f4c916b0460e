package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for faqType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="faqType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="faq_question" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="faq_answer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "faqType", propOrder = {
    "faqQuestion",
    "faqAnswer"
})
public class FaqType {

    // PageType.getHTMLFaqList inserts the question and answer into HTML text verbatim. Any markup
    // they contain reaches the output unchanged. A missing element yields the text "null" there.
    @XmlElement(name = "faq_question", required = true)
    protected String faqQuestion;
    // On output faq_answer follows faq_question. That order comes from propOrder, not from the
    // order the fields are declared.
    @XmlElement(name = "faq_answer", required = true)
    protected String faqAnswer;

    /**
     * Gets the value of the faqQuestion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaqQuestion() {
        return faqQuestion;
    }

    /**
     * Sets the value of the faqQuestion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaqQuestion(String value) {
        this.faqQuestion = value;
    }

    /**
     * Gets the value of the faqAnswer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaqAnswer() {
        return faqAnswer;
    }

    /**
     * Sets the value of the faqAnswer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaqAnswer(String value) {
        this.faqAnswer = value;
    }

}

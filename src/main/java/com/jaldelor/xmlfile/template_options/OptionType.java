/*
 * JAXB binding for one option element. Because access is by field, JAXB reads and writes the three
 * protected fields directly. propOrder fixes the output order as value, desc, defaultValue. The
 * setters store whatever they are given without checking it.
 */
package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;


/**
 * <p>Java class for optionType complex type: one choice of a template property, with the value
 * stored, the text shown, and defaultValue ("true" marks the option chosen when nothing is set).
 * 
 * <pre>
 * &lt;complexType name="optionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="desc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="defaultValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "optionType", propOrder = {
    "value",
    "desc",
    "defaultValue"
})
public class OptionType {

    // required = true affects the generated schema; without schema validation an unmarshalled
    // document that lacks the element still leaves this field null.
    @XmlElement(required = true)
    protected String value;
    @XmlElement(required = true)
    protected String desc;
    // This is the only element that may be absent, in which case the field stays null, so a test
    // such as "true".equals(defaultValue) is needed rather than calling a method on it.
    @XmlElement(required = false)
    protected String defaultValue;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

}

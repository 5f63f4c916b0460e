/*
 * JAXB binding for one property element of the template options file. Because access is by field,
 * JAXB fills the five protected fields directly, and propOrder fixes their element order on
 * output. The nested optionsType element is bound to an OptionsType object held by reference. The
 * setters store what they are given with no checks, so the required flags describe the schema but
 * do not stop null values from appearing here.
 */
package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;


/**
 * <p>Java class for propertyType complex type: a compile option of a template, with its options.
 * optional is the raw text ("YES"/"NO"); a property with optional "NO" must be set before the
 * app compiles.
 * 
 * <pre>
 * &lt;complexType name="propertyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="optional" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="options" type="{}optionsType"/>
 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propertyType", propOrder = {
    "name",
    "optional",
    "description",
    "options",
    "comment"
})
public class PropertyType {

    @XmlElement(required = true)
    protected String name;
    // Kept as raw text, so a String comparison is exact and case-sensitive: "no" does not equal
    // "NO".
    @XmlElement(required = true)
    protected String optional;
    @XmlElement(required = true)
    protected String description;
    // Holds the nested options element as a single object; the field is null when the element is
    // missing from the input.
    @XmlElement(required = true)
    protected OptionsType options;
    // This is the only element the schema lets the document omit; when it is absent the field
    // stays null.
    @XmlElement(required = false)
    protected String comment;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String value) {
        this.optional = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public OptionsType getOptions() {
        return options;
    }

    public void setOptions(OptionsType value) {
        this.options = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}

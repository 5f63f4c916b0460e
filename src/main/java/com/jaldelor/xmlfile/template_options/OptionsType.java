package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for optionsType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="optionsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}option" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "optionsType", propOrder = {
    "option"
})
public class OptionsType {

    // Holds the repeated option elements in document order. A missing list still reads as empty
    // through the getter.
    @XmlElement(required = true)
    protected List<OptionType> option;
    // Bound to the type attribute of the options element. The Java field name differs, so the
    // attribute name must stay in the annotation; getType and setType read and write it.
    @XmlAttribute(name = "type")
    protected String inputType;

    /**
     * Gets the value of the option property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the option property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getOption().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OptionType }
     *
     *
     */
    public List<OptionType> getOption() {
        // Created lazily so callers never get null. The returned list is live, and edits to it
        // change the loaded data.
        if (option == null) {
            option = new ArrayList<OptionType>();
        }
        return this.option;
    }

    /**
     * Gets the value of the type attribute (type of list box).
     *
     * @return allowed object is {@link String }
     */
    public String getType() {
        return inputType;
    }

    public void setType(String type) {
        this.inputType = type;
    }

}

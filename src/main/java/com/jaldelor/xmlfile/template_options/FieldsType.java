package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for fieldsType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="fieldsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}field" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldsType", propOrder = {
    "field"
})
public class FieldsType {

    // Holds the repeated field elements in document order. required does not stop an empty or
    // missing list from loading.
    @XmlElement(required = true)
    protected List<FieldType> field;

    /**
     * Gets the value of the field property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the field property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getField().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldType }
     *
     *
     */
    public List<FieldType> getField() {
        // Lazy creation means callers always get a list. With no field elements it is empty, and
        // every call returns the same live list.
        if (field == null) {
            field = new ArrayList<FieldType>();
        }
        return this.field;
    }

}

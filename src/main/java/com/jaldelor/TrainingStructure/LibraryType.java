/*
 * JAXB maps a library element onto this class by reading and writing its fields directly, as the
 * FIELD access type says; name comes from the attribute and tables from the one child element, and
 * the plain getters and setters serve code that walks or builds the bound tree.
 */
package com.jaldelor.TrainingStructure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;


/**
 * <p>Java class for libraryType complex type: one training library, by name, with its tables.
 * 
 * <pre>
 * &lt;complexType name="libraryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tables" type="{}tablesType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "libraryType", propOrder = {
    "tables"
})
public class LibraryType {

    // Like TableType.columns, a missing tables element leaves null.
    @XmlElement(required = true)
    protected TablesType tables;
    // Optional in the schema, so null when the attribute is absent.
    @XmlAttribute
    protected String name;

    public TablesType getTables() {
        return tables;
    }

    public void setTables(TablesType value) {
        this.tables = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

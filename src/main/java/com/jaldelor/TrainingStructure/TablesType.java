package com.jaldelor.TrainingStructure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the repeated table elements, and propOrder fixes their position in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tablesType", propOrder = {
    "table"
})
public class TablesType {

    // Required affects the schema only. Reading a document with no table elements still works.
    @XmlElement(required = true)
    protected List<TableType> table;

    /**
     * Gets the value of the table property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the table property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TableType }
     * 
     * 
     */
    public List<TableType> getTable() {
        // Created lazily, so this getter never returns null, even for an absent element. Callers
        // add items through the returned list.
        if (table == null) {
            table = new ArrayList<TableType>();
        }
        return this.table;
    }

}

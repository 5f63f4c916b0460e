package com.jaldelor.TrainingStructure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the repeated column elements, and propOrder fixes their position in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "columnsType", propOrder = {
    "column"
})
public class ColumnsType {

    // Required affects the schema only. Reading a document with no column elements still works.
    @XmlElement(required = true)
    protected List<ColumnType> column;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColumnType }
     * 
     * 
     */
    public List<ColumnType> getColumn() {
        // Created lazily, so this getter never returns null, even for an absent element. Callers
        // add items through the returned list.
        if (column == null) {
            column = new ArrayList<ColumnType>();
        }
        return this.column;
    }

}

package com.jaldelor.TrainingStructure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the repeated library elements under the libraries root, and propOrder fixes their
 * position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "librariesType", propOrder = {
    "library"
})
public class LibrariesType {

    // Required affects the schema only. Reading a document with no library elements still works.
    @XmlElement(required = true)
    protected List<LibraryType> library;

    /**
     * Gets the value of the library property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the library property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLibrary().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LibraryType }
     * 
     * 
     */
    public List<LibraryType> getLibrary() {
        // Created lazily, so this getter never returns null, even for an absent element. Callers
        // add items through the returned list.
        if (library == null) {
            library = new ArrayList<LibraryType>();
        }
        return this.library;
    }

}

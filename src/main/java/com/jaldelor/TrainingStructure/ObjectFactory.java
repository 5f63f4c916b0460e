package com.jaldelor.TrainingStructure;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * JAXB scans this registry for element factories. The only root element it declares is libraries.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace makes the root an unqualified libraries element.
     */
    private final static QName _Libraries_QNAME = new QName("", "libraries");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.jaldelor.TrainingStructure
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LibrariesType }
     * 
     */
    public LibrariesType createLibrariesType() {
        return new LibrariesType();
    }

    /**
     * Create an instance of {@link LibraryType }
     * 
     */
    public LibraryType createLibraryType() {
        return new LibraryType();
    }

    /**
     * Create an instance of {@link ColumnsType }
     * 
     */
    public ColumnsType createColumnsType() {
        return new ColumnsType();
    }

    /**
     * Create an instance of {@link TablesType }
     * 
     */
    public TablesType createTablesType() {
        return new TablesType();
    }

    /**
     * Create an instance of {@link TableType }
     * 
     */
    public TableType createTableType() {
        return new TableType();
    }

    /**
     * Create an instance of {@link ColumnType }
     * 
     */
    public ColumnType createColumnType() {
        return new ColumnType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LibrariesType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "libraries")
    public JAXBElement<LibrariesType> createLibraries(LibrariesType value) {
        // A null scope marks a global element. LibrariesType carries no root annotation, so it
        // must be wrapped like this to be marshalled as a document.
        return new JAXBElement<LibrariesType>(_Libraries_QNAME, LibrariesType.class, null, value);
    }

}

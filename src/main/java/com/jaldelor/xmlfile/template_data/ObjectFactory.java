package com.jaldelor.xmlfile.template_data;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.jaldelor.xmlfile.template_data package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.jaldelor.xmlfile.template_data
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Templates.Template }
     *
     * @return
     */
    public Templates.Template createTemplatesTemplate() {
        // A JAXBContext built from this package name finds this @XmlRegistry class, and each
        // create method's return type registers that class for binding.
        return new Templates.Template();
    }

    /**
     * Create an instance of {@link Templates }
     *
     * @return
     */
    public Templates createTemplates() {
        // Templates carries @XmlRootElement, so a templates document unmarshals straight to a
        // Templates object with no JAXBElement wrapper.
        return new Templates();
    }
}

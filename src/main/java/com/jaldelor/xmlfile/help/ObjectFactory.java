package com.jaldelor.xmlfile.help;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.jaldelor.xmlfile.help package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace URI is empty, so mrc_help and all its children are unqualified. XmlRegistry
     * lets a JAXB context built on this package map the mrc_help element to MrcHelpType.
     */
    private static final QName _MrcHelp_QNAME = new QName("", "mrc_help");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.jaldelor.xmlfile.help
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TemplatesType }
     * 
     */
    public TemplatesType createTemplatesType() {
        // Every create method returns a new, empty instance. Its list properties stay null until
        // their getters are first called.
        return new TemplatesType();
    }

    /**
     * Create an instance of {@link FaqType }
     * 
     */
    public FaqType createFaqType() {
        return new FaqType();
    }

    /**
     * Create an instance of {@link HeaderType }
     * 
     */
    public HeaderType createHeaderType() {
        return new HeaderType();
    }

    /**
     * Create an instance of {@link PageType }
     * 
     */
    public PageType createPageType() {
        return new PageType();
    }

    /**
     * Create an instance of {@link FaqListType }
     * 
     */
    public FaqListType createFaqListType() {
        return new FaqListType();
    }

    /**
     * Create an instance of {@link DefaultType }
     * 
     */
    public DefaultType createDefaultType() {
        return new DefaultType();
    }

    /**
     * Create an instance of {@link MrcHelpType }
     * 
     */
    public MrcHelpType createMrcHelpType() {
        return new MrcHelpType();
    }

    /**
     * Create an instance of {@link PageHelpType }
     * 
     */
    public PageHelpType createPageHelpType() {
        return new PageHelpType();
    }

    /**
     * Create an instance of {@link DefaultsType }
     * 
     */
    public DefaultsType createDefaultsType() {
        return new DefaultsType();
    }

    /**
     * Create an instance of {@link TemplateType }
     * 
     */
    public TemplateType createTemplateType() {
        return new TemplateType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MrcHelpType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "mrc_help")
    public JAXBElement<MrcHelpType> createMrcHelp(MrcHelpType value) {
        // Wraps a value as the mrc_help root element. MrcHelpType has no XmlRootElement, so it
        // must be marshalled through this wrapper. Unmarshalling the root likewise yields a
        // JAXBElement whose getValue() holds the MrcHelpType. The null scope marks a global
        // element declaration.
        return new JAXBElement<MrcHelpType>(_MrcHelp_QNAME, MrcHelpType.class, null, value);
    }

}

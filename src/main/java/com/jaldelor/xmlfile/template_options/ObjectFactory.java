package com.jaldelor.xmlfile.template_options;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.jaldelor.xmlfile.template_options package.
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
     * Empty namespace, so the root templates element must carry no namespace to match this
     * declaration.
     */
    private final static QName _Templates_QNAME = new QName("", "templates");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.jaldelor.xmlfile.template_options
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TemplatesType }
     *
     * @return
     */
    public TemplatesType createTemplatesType() {
        // Each create method's return type registers that class with a JAXBContext built from this
        // package name.
        return new TemplatesType();
    }

    /**
     * Create an instance of {@link TemplateType }
     *
     * @return
     */
    public TemplateType createTemplateType() {
        return new TemplateType();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     * @return
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create an instance of {@link PropertiesType }
     *
     * @return
     */
    public PropertiesType createPropertiesType() {
        return new PropertiesType();
    }

    /**
     * Create an instance of {@link OptionsType }
     *
     * @return
     */
    public OptionsType createOptionsType() {
        return new OptionsType();
    }

    /**
     * Create an instance of {@link FieldType }
     *
     * @return
     */
    public FieldType createFieldType() {
        return new FieldType();
    }

    /**
     * Create an instance of {@link FieldsType }
     *
     * @return
     */
    public FieldsType createFieldsType() {
        return new FieldsType();
    }

    /**
     * Create an instance of {@link OptionType }
     *
     * @return
     */
    public OptionType createOptionType() {
        return new OptionType();
    }

    /**
     * Create an instance of
     * {@link JAXBElement }{@code <}{@link TemplatesType }{@code >}}
     *
     * @param value
     * @return
     */
    @XmlElementDecl(namespace = "", name = "templates")
    public JAXBElement<TemplatesType> createTemplates(TemplatesType value) {
        // TemplatesType has no @XmlRootElement, so this declaration is what maps the templates
        // root element. As a result, unmarshal returns a JAXBElement wrapping TemplatesType rather
        // than the bare object, and TemplateOptions casts to JAXBElement.
        return new JAXBElement<TemplatesType>(_Templates_QNAME, TemplatesType.class, null, value);
    }

}

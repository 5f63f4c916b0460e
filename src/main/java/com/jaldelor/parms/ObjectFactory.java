package com.jaldelor.parms;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java class specified in a
 * schema derived class. 
 * 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist
 * of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups. Factory methods for each
 * of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This default constructor for the ObjectFactory class.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new AllParameters.Templates.Template object.
     * 
     * @return an AllParameters.Templates.Template object
     */
    public AllParameters.Templates.Template createAllParametersTemplatesTemplate() {
        // JAXB reads this registry to find the classes of the package it may create. Each method
        // returns a new empty instance, with null attributes and lists created on first access.
        // The order of the methods has no effect.
        return new AllParameters.Templates.Template();
    }

    /**
     * Create a new AllParameters object.
     * 
     * @return an AllParameters object
     */
    public AllParameters createAllParameters() {
        return new AllParameters();
    }

    /**
     * Create a new AllParameters.Templates.Template.Parameter object.
     * 
     * @return an AllParameters.Templates.Template.Parameter object
     */
    public AllParameters.Templates.Template.Parameter createAllParametersTemplatesTemplateParameter() {
        return new AllParameters.Templates.Template.Parameter();
    }

    /**
     * Create a new AllParameters.Templates object.
     * 
     * @return an AllParameters.Templates object
     */
    public AllParameters.Templates createAllParametersTemplates() {
        return new AllParameters.Templates();
    }

    /**
     * Create a new AllParameters.Templates.Template.Parameter.Option object.
     * 
     * @return an AllParameters.Templates.Template.Parameter.Option object
     */
    public AllParameters.Templates.Template.Parameter.Option createAllParametersTemplatesTemplateParameterOption() {
        return new AllParameters.Templates.Template.Parameter.Option();
    }

}

package com.jaldelor.propertyutils;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface generated in the
 * com.jaldelor.propertyutils package.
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
	 * schema derived classes for package:
	 * com.jaldelor.propertyutils
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Templates }
	 * 
	 */
	public Templates createTemplates() {
		// JAXB finds this registry through the annotation. Each method returns a new empty
		// instance, and its list fields are created on the first getter call.
		return new Templates();
	}

	/**
	 * Create an instance of {@link Templates.Template.Tab.Property.Options.Option }
	 * 
	 */
	public Templates.Template.Tab.Property.Options.Option createTemplatesTemplateTabPropertyOptionsOption() {
		// These factory methods set no attributes, so every attribute of the returned object
		// starts out null.
		return new Templates.Template.Tab.Property.Options.Option();
	}

	/**
	 * Create an instance of {@link Templates.Template }
	 * 
	 */
	public Templates.Template createTemplatesTemplate() {
		return new Templates.Template();
	}

	/**
	 * Create an instance of {@link Templates.Template.Tab }
	 * 
	 */
	public Templates.Template.Tab createTemplatesTemplateTab() {
		return new Templates.Template.Tab();
	}

	/**
	 * Create an instance of {@link Templates.Template.Tab.Property.Options }
	 * 
	 */
	public Templates.Template.Tab.Property.Options createTemplatesTemplateTabPropertyOptions() {
		return new Templates.Template.Tab.Property.Options();
	}

	/**
	 * Create an instance of {@link Templates.Template.Tab.Property }
	 * 
	 */
	public Templates.Template.Tab.Property createTemplatesTemplateTabProperty() {
		return new Templates.Template.Tab.Property();
	}

}

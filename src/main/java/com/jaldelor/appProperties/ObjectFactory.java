package com.jaldelor.appProperties;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.jaldelor.appProperties package.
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
	 * schema derived classes for package: com.jaldelor.appProperties
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Templates }
	 *
	 */
	public Templates createTemplates() {
		// Every method here returns a fresh instance with all fields null. List fields are created
		// by their getters on first use, so a new object still reports empty lists rather than
		// null.
		return new Templates();
	}

	/**
	 * Create an instance of
	 * {@link Templates.Template.Tab.Property.Options.Option }
	 *
	 */
	public Templates.Template.Tab.Property.Options.Option createTemplatesTemplateTabPropertyOptionsOption() {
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
		// Each method name joins the nested type's full path. For example, Templates.Template.Tab
		// gives createTemplatesTemplateTab, so a new nested type needs a method named the same
		// way.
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

/*
 * Registry that JAXB finds through @XmlRegistry when it binds this package. Each create method
 * returns a new, empty instance of Beans or of its nested Bean or Property class. Nothing is
 * shared between calls.
 */
package com.jaldelor.xmlfile.spring_context;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * in the com.jaldelor.xmlfile.spring_context package, the classes bound to the Spring context file
 * mrc-spring-context.xml.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived
	 * classes for package: com.jaldelor.xmlfile.spring_context
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Beans }
	 */
	public Beans createBeans() {
		return new Beans();
	}

	/**
	 * Create an instance of {@link Beans.Bean }
	 */
	public Beans.Bean createBeansBean() {
		return new Beans.Bean();
	}

	/**
	 * Create an instance of {@link Beans.Bean.Property }
	 */
	public Beans.Bean.Property createBeansBeanProperty() {
		return new Beans.Bean.Property();
	}

}

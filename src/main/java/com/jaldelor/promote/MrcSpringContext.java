/*
 * JAXB object factory for the Spring context binding; JAXB calls these methods to create each
 * bound element when it reads the file.
 */
package com.jaldelor.promote;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the classes bound to mrc-spring-context.xml ({@link Beans}, {@link Bean},
 * {@link Property}); a JAXBContext built from this class reads the file.
 */
@XmlRegistry
public class MrcSpringContext {

	public MrcSpringContext() {
	}

	public Beans createBeans() {
		return new Beans();
	}

	public Bean createBean() {
		return new Bean();
	}

	public Property createProperty() {
		return new Property();
	}

}

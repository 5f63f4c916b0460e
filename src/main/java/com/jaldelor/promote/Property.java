/*
 * JAXB binding for one property element of a bean, holding its name attribute and the text of its
 * value child.
 */
package com.jaldelor.promote;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A property element of a bean in mrc-spring-context.xml: its name attribute and the text of its
 * value child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "property")
public class Property {

	// The value is read only from a value child element, as in <property
	// name="x"><value>v</value></property>; a value attribute is not mapped and leaves this field
	// null.
	@XmlElement(name = "value")
	protected String value;
	// The name is taken from the name attribute.
	@XmlAttribute(name = "name")
	protected String name;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}

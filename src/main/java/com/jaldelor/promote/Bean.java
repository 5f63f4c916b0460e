/*
 * JAXB binding for one bean element of the Spring context file. Its id and class attributes are
 * mapped to fields, and its children and text are kept in one mixed list in document order.
 */
package com.jaldelor.promote;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A bean element of mrc-spring-context.xml. Its content is kept in document order: property
 * elements as {@link Property}, any other element as a DOM element and text as String.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "bean")
public class Bean {

	// With these three annotations together, property children become Property objects, other
	// elements become DOM elements when no class is known for them, and text runs become Strings,
	// all in one list.
	@XmlElementRef(name = "property", type = Property.class, required = false)
	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;
	@XmlAttribute(name = "id")
	protected String id;
	// The field is named clazz because class is a reserved word; it still maps to the class
	// attribute.
	@XmlAttribute(name = "class")
	protected String clazz;

	/**
	 * Gets the live list of the bean's content, created on first access.
	 */
	public List<Object> getContent() {
		// There is no setter, so callers change the content by editing the list returned here.
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String value) {
		this.clazz = value;
	}

}

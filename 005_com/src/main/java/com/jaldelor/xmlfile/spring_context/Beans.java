package com.jaldelor.xmlfile.spring_context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}bean" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="default-autowire" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default-dependency-check" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default-lazy-init" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "bean" })
@XmlRootElement(name = "beans")
public class Beans {

	// With field access and no element annotation, this list still maps to the repeated "bean"
	// child element named in propOrder.
	protected List<Bean> bean;
	// The three default-* attributes stay null when the XML leaves them out; nothing here supplies
	// a default.
	@XmlAttribute(name = "default-autowire")
	protected String defaultAutowire;
	@XmlAttribute(name = "default-dependency-check")
	protected String defaultDependencyCheck;
	@XmlAttribute(name = "default-lazy-init")
	protected String defaultLazyInit;

	/**
	 * Gets the value of the bean property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the bean property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBean().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Bean }
	 * 
	 * 
	 */
	public List<Bean> getBean() {
		// The list is created on first access, so this getter never returns null, even for a
		// document with no bean elements. Callers add and remove items through the returned list,
		// as there is no setter.
		if (bean == null) {
			bean = new ArrayList<Bean>();
		}
		return this.bean;
	}

	/**
	 * Gets the value of the defaultAutowire property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultAutowire() {
		return defaultAutowire;
	}

	/**
	 * Sets the value of the defaultAutowire property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultAutowire(String value) {
		this.defaultAutowire = value;
	}

	/**
	 * Gets the value of the defaultDependencyCheck property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultDependencyCheck() {
		return defaultDependencyCheck;
	}

	/**
	 * Sets the value of the defaultDependencyCheck property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultDependencyCheck(String value) {
		this.defaultDependencyCheck = value;
	}

	/**
	 * Gets the value of the defaultLazyInit property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultLazyInit() {
		return defaultLazyInit;
	}

	/**
	 * Sets the value of the defaultLazyInit property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultLazyInit(String value) {
		this.defaultLazyInit = value;
	}

}

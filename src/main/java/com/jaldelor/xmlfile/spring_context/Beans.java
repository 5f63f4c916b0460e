package com.jaldelor.xmlfile.spring_context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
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

	/**
	 * A bean element of the Spring context file: a data source with its id, class, a few bean
	 * attributes and its property elements. db is not read from the file: SupportedDBs sets it
	 * from the id.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "property" })
	public static class Bean {

		protected List<Beans.Bean.Property> property;
		@XmlAttribute(name = "id")
		protected String id;
		@XmlAttribute(name = "class")
		protected String clazz;
		@XmlAttribute(name = "abstract")
		protected String _abstract;
		@XmlAttribute(name = "autowire")
		protected String autowire;
		@XmlAttribute(name = "lazy-init")
		protected String lazyInit;
		@XmlAttribute(name = "scope")
		protected String scope;
		@XmlTransient
		protected SupportedDBs.SupportedDB db;

		/**
		 * Gets the live list of property elements, created on first access.
		 */
		public List<Beans.Bean.Property> getProperty() {
			if (property == null) {
				property = new ArrayList<Beans.Bean.Property>();
			}
			return this.property;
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

		public String getAbstract() {
			return _abstract;
		}

		public void setAbstract(String value) {
			this._abstract = value;
		}

		public String getAutowire() {
			return autowire;
		}

		public void setAutowire(String value) {
			this.autowire = value;
		}

		public String getLazyInit() {
			return lazyInit;
		}

		public void setLazyInit(String value) {
			this.lazyInit = value;
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String value) {
			this.scope = value;
		}

		public SupportedDBs.SupportedDB getDb() {
			return db;
		}

		public void setDb(SupportedDBs.SupportedDB value) {
			this.db = value;
		}

		/**
		 * A property element: its name attribute and the text of its value child element.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "value" })
		public static class Property {

			protected String value;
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
	}

}

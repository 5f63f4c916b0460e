package com.jaldelor.appProperties;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Field access: JAXB reads and writes the fields directly, so the getters and setters below take
 * no part in unmarshalling. The empty type name makes this an anonymous type bound only to the
 * root element "templates".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "template" })
@XmlRootElement(name = "templates")
public class Templates {

	// Without an annotation this list maps to repeated "template" child elements, kept in document
	// order. It stays null when the document has none, until the getter creates it. A lookup that
	// stops at the first match therefore sees the earliest template for a given file.
	protected List<Templates.Template> template;

	/**
	 * Gets the value of the template property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the template property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getTemplate().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Templates.Template }
	 *
	 *
	 */
	public List<Templates.Template> getTemplate() {
		// Creating the list on first access means callers never receive null and can add to the
		// result, even for an object made with the no-argument constructor. The created list is
		// kept, so later calls see the same additions.
		if (template == null) {
			template = new ArrayList<Templates.Template>();
		}
		return this.template;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element ref="{}tab" maxOccurs="unbounded"/&gt;
	 *       &lt;/sequence&gt;
	 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *       &lt;attribute name="app_type" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "tab" })
	public static class Template {

		// Maps to repeated "tab" child elements in document order; null until getTab is first
		// called if the template had none.
		protected List<Templates.Template.Tab> tab;
		// Each attribute field is null when its attribute is absent from the element; nothing in
		// these classes supplies defaults.
		@XmlAttribute
		protected String name;
		// A String here, unlike the Byte ids of Tab and Property, so any text is accepted.
		@XmlAttribute
		protected String id;
		@XmlAttribute
		protected String type;
		// Compared with String.equals in AppProperties.getTemplate, so matching is exact and
		// case-sensitive.
		@XmlAttribute
		protected String file;
		// The XML name app_type is given explicitly because the field is named appType; without it
		// JAXB would look for an attribute called appType.
		@XmlAttribute(name = "app_type")
		protected String appType;
		@XmlAttribute
		protected String version;

		/**
		 * Gets the value of the tab property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the tab property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 * getTab().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Templates.Template.Tab }
		 *
		 *
		 */
		public List<Templates.Template.Tab> getTab() {
			// Same lazy creation as getTemplate: never returns null, and the created list is kept
			// on the object.
			if (tab == null) {
				tab = new ArrayList<Templates.Template.Tab>();
			}
			return this.tab;
		}

		/**
		 * Gets the value of the name property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the id property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getId() {
			return id;
		}

		/**
		 * Sets the value of the id property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setId(String value) {
			this.id = value;
		}

		/**
		 * Gets the value of the type property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getType() {
			return type;
		}

		/**
		 * Sets the value of the type property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setType(String value) {
			this.type = value;
		}

		/**
		 * Gets the value of the file property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getFile() {
			return file;
		}

		/**
		 * Sets the value of the file property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setFile(String value) {
			this.file = value;
		}

		/**
		 * Gets the value of the appType property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getAppType() {
			return appType;
		}

		/**
		 * Sets the value of the appType property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setAppType(String value) {
			this.appType = value;
		}

		/**
		 * Gets the value of the version property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * Sets the value of the version property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setVersion(String value) {
			this.version = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 *
		 * <pre>
		 * &lt;complexType&gt;
		 *   &lt;complexContent&gt;
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
		 *       &lt;sequence&gt;
		 *         &lt;element ref="{}property" maxOccurs="unbounded"/&gt;
		 *       &lt;/sequence&gt;
		 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" /&gt;
		 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
		 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
		 *     &lt;/restriction&gt;
		 *   &lt;/complexContent&gt;
		 * &lt;/complexType&gt;
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "property" })
		public static class Tab {

			// Repeated "property" children of a tab, in document order.
			protected List<Templates.Template.Tab.Property> property;
			// Held as a Byte, so usable values run from -128 to 127; null when the attribute is
			// absent.
			@XmlAttribute
			protected Byte id;
			@XmlAttribute
			protected String name;
			@XmlAttribute
			protected String descr;

			/**
			 * Gets the value of the property property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the property property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 * getProperty().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Templates.Template.Tab.Property }
			 *
			 *
			 */
			public List<Templates.Template.Tab.Property> getProperty() {
				// A tab with no property children yields an empty list here rather than null.
				if (property == null) {
					property = new ArrayList<Templates.Template.Tab.Property>();
				}
				return this.property;
			}

			/**
			 * Gets the value of the id property.
			 *
			 * @return possible object is {@link Byte }
			 *
			 */
			public Byte getId() {
				// Returns the boxed value, so callers must check for null before unboxing.
				return id;
			}

			/**
			 * Sets the value of the id property.
			 *
			 * @param value
			 *            allowed object is {@link Byte }
			 *
			 */
			public void setId(Byte value) {
				this.id = value;
			}

			/**
			 * Gets the value of the name property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the descr property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getDescr() {
				return descr;
			}

			/**
			 * Sets the value of the descr property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setDescr(String value) {
				this.descr = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 *
			 * <pre>
			 * &lt;complexType&gt;
			 *   &lt;complexContent&gt;
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
			 *       &lt;sequence&gt;
			 *         &lt;element ref="{}options" minOccurs="0"/&gt;
			 *         &lt;element ref="{}help"/&gt;
			 *       &lt;/sequence&gt;
			 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" /&gt;
			 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="pdesc" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="form-control" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="helper" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="opt-out" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *       &lt;attribute name="group" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
			 *     &lt;/restriction&gt;
			 *   &lt;/complexContent&gt;
			 * &lt;/complexType&gt;
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "options", "help" })
			public static class Property {

				// Optional child element, so this is null when a property has no options. Unlike
				// the lists, it has no lazy getter.
				protected Templates.Template.Tab.Property.Options options;
				// required only describes the element in schema terms. The unmarshaller in
				// AppProperties sets no schema, so a property without help still loads, with help
				// left null.
				@XmlElement(required = true)
				protected String help;
				// Same Byte range as Tab.id: -128 to 127, null when absent.
				@XmlAttribute
				protected Byte id;
				@XmlAttribute
				protected String name;
				@XmlAttribute
				protected String pdesc;
				@XmlAttribute
				protected String descr;
				// A hyphen cannot appear in a Java identifier, so the XML name "form-control" is
				// given here and the field uses camel case.
				@XmlAttribute(name = "form-control")
				protected String formControl;
				// default is a Java keyword, hence the leading underscore. The annotation keeps
				// the XML attribute name "default", and getDefault/setDefault keep the underscore
				// out of callers' code.
				@XmlAttribute(name = "default")
				protected String _default;
				@XmlAttribute
				protected String helper;
				// Hyphenated XML name mapped explicitly, as with form-control.
				@XmlAttribute(name = "opt-out")
				protected String optOut;
				@XmlAttribute(name = "group")
				protected String group;

				/**
				 * Gets the value of the options property.
				 *
				 * @return possible object is
				 *         {@link Templates.Template.Tab.Property.Options }
				 *
				 */
				public Templates.Template.Tab.Property.Options getOptions() {
					// May return null when the property has no options element; check before
					// calling getOption.
					return options;
				}

				/**
				 * Sets the value of the options property.
				 *
				 * @param value
				 *            allowed object is
				 *            {@link Templates.Template.Tab.Property.Options }
				 *
				 */
				public void setOptions(Templates.Template.Tab.Property.Options value) {
					this.options = value;
				}

				/**
				 * Gets the value of the help property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getHelp() {
					return help;
				}

				/**
				 * Sets the value of the help property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setHelp(String value) {
					this.help = value;
				}

				/**
				 * Gets the value of the id property.
				 *
				 * @return possible object is {@link Byte }
				 *
				 */
				public Byte getId() {
					return id;
				}

				/**
				 * Sets the value of the id property.
				 *
				 * @param value
				 *            allowed object is {@link Byte }
				 *
				 */
				public void setId(Byte value) {
					this.id = value;
				}

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the pdesc property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getPdesc() {
					return pdesc;
				}

				/**
				 * Sets the value of the pdesc property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setPdesc(String value) {
					this.pdesc = value;
				}

				/**
				 * Gets the value of the descr property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getDescr() {
					return descr;
				}

				/**
				 * Sets the value of the descr property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setDescr(String value) {
					this.descr = value;
				}

				/**
				 * Gets the value of the formControl property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getFormControl() {
					return formControl;
				}

				/**
				 * Sets the value of the formControl property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setFormControl(String value) {
					this.formControl = value;
				}

				/**
				 * Gets the value of the default property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getDefault() {
					// Reads the field bound to the "default" attribute; null when the attribute is
					// absent.
					return _default;
				}

				/**
				 * Sets the value of the default property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setDefault(String value) {
					this._default = value;
				}

				/**
				 * Gets the value of the helper property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getHelper() {
					return helper;
				}

				/**
				 * Sets the value of the helper property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setHelper(String value) {
					this.helper = value;
				}

				/**
				 * Gets the value of the optOut property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getOptOut() {
					return optOut;
				}

				/**
				 * Sets the value of the optOut property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setOptOut(String value) {
					this.optOut = value;
				}

				/**
				 * Gets the value of the group property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getGroup() {
					return group;
				}

				/**
				 * Sets the value of the group property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setGroup(String value) {
					this.group = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 *
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 *
				 * <pre>
				 * &lt;complexType&gt;
				 *   &lt;complexContent&gt;
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
				 *       &lt;sequence&gt;
				 *         &lt;element ref="{}option" maxOccurs="unbounded"/&gt;
				 *       &lt;/sequence&gt;
				 *     &lt;/restriction&gt;
				 *   &lt;/complexContent&gt;
				 * &lt;/complexType&gt;
				 * </pre>
				 *
				 *
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "option" })
				public static class Options {

					// Repeated "option" children of one options element, in document order, so
					// anything built from this list keeps the file's order.
					protected List<Templates.Template.Tab.Property.Options.Option> option;

					/**
					 * Gets the value of the option property.
					 *
					 * <p>
					 * This accessor method returns a reference to the live list,
					 * not a snapshot. Therefore any modification you make to the
					 * returned list will be present inside the JAXB object. This
					 * is why there is not a <CODE>set</CODE> method for the
					 * option property.
					 *
					 * <p>
					 * For example, to add a new item, do as follows:
					 *
					 * <pre>
					 * getOption().add(newItem);
					 * </pre>
					 *
					 *
					 * <p>
					 * Objects of the following type(s) are allowed in the list
					 * {@link Templates.Template.Tab.Property.Options.Option }
					 *
					 *
					 */
					public List<Templates.Template.Tab.Property.Options.Option> getOption() {
						// An options element with no option children yields an empty list here
						// rather than null.
						if (option == null) {
							option = new ArrayList<Templates.Template.Tab.Property.Options.Option>();
						}
						return this.option;
					}

					/**
					 * <p>
					 * Java class for anonymous complex type.
					 *
					 * <p>
					 * The following schema fragment specifies the expected
					 * content contained within this class.
					 *
					 * <pre>
					 * &lt;complexType&gt;
					 *   &lt;simpleContent&gt;
					 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
					 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
					 *       &lt;attribute name="val" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
					 *     &lt;/extension&gt;
					 *   &lt;/simpleContent&gt;
					 * &lt;/complexType&gt;
					 * </pre>
					 *
					 *
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "value" })
					public static class Option {

						// Binds the element's text content. For example, <option val="x"
						// descr="d">Text</option> gives value "Text", val "x" and descr "d".
						@XmlValue
						protected String value;
						// descr and val are attributes of the same element as the text; either is
						// null when absent.
						@XmlAttribute
						protected String descr;
						@XmlAttribute
						protected String val;

						/**
						 * Gets the value of the value property.
						 *
						 * @return possible object is {@link String }
						 *
						 */
						public String getValue() {
							return value;
						}

						/**
						 * Sets the value of the value property.
						 *
						 * @param value
						 *            allowed object is {@link String }
						 *
						 */
						public void setValue(String value) {
							this.value = value;
						}

						/**
						 * Gets the value of the descr property.
						 *
						 * @return possible object is {@link String }
						 *
						 */
						public String getDescr() {
							return descr;
						}

						/**
						 * Sets the value of the descr property.
						 *
						 * @param value
						 *            allowed object is {@link String }
						 *
						 */
						public void setDescr(String value) {
							this.descr = value;
						}

						/**
						 * Gets the value of the val property.
						 *
						 * @return possible object is {@link String }
						 *
						 */
						public String getVal() {
							return val;
						}

						/**
						 * Sets the value of the val property.
						 *
						 * @param value
						 *            allowed object is {@link String }
						 *
						 */
						public void setVal(String value) {
							this.val = value;
						}

					}

				}

			}

		}

	}

}

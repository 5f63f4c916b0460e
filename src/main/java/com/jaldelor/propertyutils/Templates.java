package com.jaldelor.propertyutils;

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
 *         &lt;element ref="{}template" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "template" })
@XmlRootElement(name = "templates")
public class Templates {

	// With FIELD access, JAXB writes this field directly and never calls the getter. When the
	// document has no template elements, the field stays null.
	protected List<Templates.Template> template;

	/**
	 * Gets the value of the template property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the template property.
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
	 * Objects of the following type(s) are allowed in the list {@link Templates.Template }
	 * 
	 * 
	 */
	public List<Templates.Template> getTemplate() {
		// Creating the list lazily means this getter never returns null, even for an empty
		// document. Callers such as AppProperties.getTemplate rely on that when they iterate.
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
	 * The following schema fragment specifies the expected content contained within
	 * this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}tab" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="file" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="app_type" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "tab" })
	public static class Template {

		// Every attribute below is optional in the schema and is null when absent in the XML. Only
		// the tab list is created lazily.
		protected List<Tab> tab;
		@XmlAttribute
		protected String name;
		@XmlAttribute
		protected String id;
		@XmlAttribute
		protected String type;
		@XmlAttribute
		protected String file;
		// The XML name app_type differs from the Java name, so it must be given here. Renaming the
		// field does not change the attribute it reads.
		@XmlAttribute(name = "app_type")
		protected String appType;
		@XmlAttribute
		protected String version;

		/**
		 * Gets the value of the tab property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the tab property.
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
		 * Objects of the following type(s) are allowed in the list {@link Templates.Template.Tab }
		 * 
		 * 
		 */
		public List<Templates.Template.Tab> getTab() {
			// The list is created lazily, as in Templates.getTemplate, so a template without tabs
			// returns an empty list rather than null.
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
		 * @param value allowed object is {@link String }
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
		 * @param value allowed object is {@link String }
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
		 * @param value allowed object is {@link String }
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
			// AppProperties.getTemplate compares the requested name with this value using equals.
			// A template with no file attribute returns null here.
			return file;
		}

		/**
		 * Sets the value of the file property.
		 * 
		 * @param value allowed object is {@link String }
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
		 * @param value allowed object is {@link String }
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
			// Kept as raw text. Nothing here parses or compares versions.
			return version;
		}

		/**
		 * Sets the value of the version property.
		 * 
		 * @param value allowed object is {@link String }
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
		 * The following schema fragment specifies the expected content contained within
		 * this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}property" maxOccurs="unbounded"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}byte" />
		 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "property" })
		public static class Tab {

			// This list is created lazily by getProperty, so a tab with no property elements reads
			// as empty.
			protected List<Templates.Template.Tab.Property> property;
			// Mapped to xs:byte, so only ids from -128 to 127 fit. The boxed Byte stays null when
			// the attribute is absent.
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
			 * This accessor method returns a reference to the live list, not a snapshot.
			 * Therefore any modification you make to the returned list will be present
			 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
			 * for the property property.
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
			 * Objects of the following type(s) are allowed
			 * in the list {@link Templates.Template.Tab.Property }
			 * 
			 * 
			 */
			public List<Templates.Template.Tab.Property> getProperty() {
				// Never returns null. The returned list is the field itself, so changes made
				// through it persist.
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
				return id;
			}

			/**
			 * Sets the value of the id property.
			 * 
			 * @param value allowed object is {@link Byte }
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
			 * @param value allowed object is {@link String }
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
			 * @param value allowed object is {@link String }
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
			 * The following schema fragment specifies the expected content contained within
			 * this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}options" minOccurs="0"/>
			 *         &lt;element ref="{}help"/>
			 *       &lt;/sequence>
			 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}byte" />
			 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="pdesc" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="form-control" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="helper" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="opt-out" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "options", "help" })
			public static class Property {

				// Options may be left out of the XML (minOccurs 0). Unlike the lists, it is never
				// created on demand, so callers must handle null.
				protected Templates.Template.Tab.Property.Options options;
				// The AppProperties unmarshaller sets no schema, so a missing help element leaves
				// this null rather than failing the load.
				@XmlElement(required = true)
				protected String help;
				// Same byte range as Tab.id: -128 to 127. It is null when the attribute is absent.
				@XmlAttribute
				protected Byte id;
				@XmlAttribute
				protected String name;
				@XmlAttribute
				protected String pdesc;
				@XmlAttribute
				protected String descr;
				// Hyphenated XML names are not valid Java identifiers, so the attribute name is
				// given explicitly and the field uses camel case.
				@XmlAttribute(name = "form-control")
				protected String formControl;
				// "default" is a Java keyword, hence the underscored field. The accessors are
				// still named getDefault and setDefault.
				@XmlAttribute(name = "default")
				protected String _default;
				@XmlAttribute
				protected String helper;
				// Stored as text, so no yes/no or true/false meaning is enforced here.
				@XmlAttribute(name = "opt-out")
				protected String optOut;

				/**
				 * Gets the value of the options property.
				 * 
				 * @return possible object is {@link Templates.Template.Tab.Property.Options }
				 * 
				 */
				public Templates.Template.Tab.Property.Options getOptions() {
					return options;
				}

				/**
				 * Sets the value of the options property.
				 * 
				 * @param value allowed object is {@link Templates.Template.Tab.Property.Options }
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
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link Byte }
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
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link String }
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
					return _default;
				}

				/**
				 * Sets the value of the default property.
				 * 
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link String }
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
				 * @param value allowed object is {@link String }
				 * 
				 */
				public void setOptOut(String value) {
					this.optOut = value;
				}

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
				 *         &lt;element ref="{}option" maxOccurs="unbounded"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "option" })
				public static class Options {

					// Holds option elements in document order. It is created lazily by getOption,
					// so an empty options element reads as an empty list.
					protected List<Templates.Template.Tab.Property.Options.Option> option;

					/**
					 * Gets the value of the option property.
					 * 
					 * <p>
					 * This accessor method returns a reference to the live list, not a snapshot.
					 * Therefore any modification you make to the returned list will be present
					 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
					 * for the option property.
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
						// Never returns null. The returned list is the field itself, so changes
						// made through it persist.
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
					 * The following schema fragment specifies the expected content contained within
					 * this class.
					 * 
					 * <pre>
					 * &lt;complexType>
					 *   &lt;simpleContent>
					 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
					 *       &lt;attribute name="descr" type="{http://www.w3.org/2001/XMLSchema}string" />
					 *       &lt;attribute name="val" type="{http://www.w3.org/2001/XMLSchema}string" />
					 *     &lt;/extension>
					 *   &lt;/simpleContent>
					 * &lt;/complexType>
					 * </pre>
					 * 
					 * 
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder = { "value" })
					public static class Option {

						// Holds the element's text content. A class with an XmlValue field may
						// carry only attributes besides it, not child elements.
						@XmlValue
						protected String value;
						// Optional, and null when the attribute is absent.
						@XmlAttribute
						protected String descr;
						// The val attribute is separate from the text held in value. For example,
						// <option val="2" descr="Two">second</option> gives val "2", descr "Two"
						// and value "second".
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
						 * @param value allowed object is {@link String }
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
						 * @param value allowed object is {@link String }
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
						 * @param value allowed object is {@link String }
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

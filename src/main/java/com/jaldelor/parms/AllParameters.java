package com.jaldelor.parms;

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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}templates"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "templates"
})
@XmlRootElement(name = "allParameters")
public class AllParameters {

    // This is the root of the parameter file: allParameters holds one templates element, which
    // holds any number of template entries, each with its parameters and their options. Unlike the
    // list getters below, getTemplates does not create this object, so callers must allow for
    // null.
    @XmlElement(required = true)
    protected AllParameters.Templates templates;

    /**
     * Gets the value of the templates property.
     * 
     * @return
     *     possible object is
     *     {@link AllParameters.Templates }
     *     
     */
    public AllParameters.Templates getTemplates() {
        // This is null when no templates element was read and setTemplates was never called.
        return templates;
    }

    /**
     * Sets the value of the templates property.
     * 
     * @param value
     *     allowed object is
     *     {@link AllParameters.Templates }
     *     
     */
    public void setTemplates(AllParameters.Templates value) {
        this.templates = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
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
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "template"
    })
    public static class Templates {

        // FIELD access with no @XmlElement maps this list to elements named after the field,
        // "template", to match propOrder. This holds one entry per template in file order.
        protected List<AllParameters.Templates.Template> template;

        /**
         * Gets the value of the template property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the template property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getTemplate().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link AllParameters.Templates.Template }
         * 
         * 
         */
        public List<AllParameters.Templates.Template> getTemplate() {
            // Creating the list lazily means this getter never returns null, and an absent element
            // reads as an empty list. Callers add entries through the returned list because there
            // is no setter.
            if (template == null) {
                template = new ArrayList<>();
            }
            return this.template;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}parameter" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *       &lt;attribute ref="{}name"/>
         *       &lt;attribute ref="{}id"/>
         *       &lt;attribute ref="{}type"/>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "parameter"
        })
        public static class Template {

            // This maps to repeated "parameter" elements. A template is looked up by its name, id
            // and type attributes, and each attribute stays null when absent from the XML.
            protected List<AllParameters.Templates.Template.Parameter> parameter;
            @XmlAttribute
            protected String name;
            // The id must fit a Byte, -128 to 127. A value such as 200 cannot be held here.
            @XmlAttribute
            protected Byte id;
            @XmlAttribute
            protected String type;

            /**
             * Gets the value of the parameter property.
             * 
             * <p>This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the parameter property.
             * 
             * <p>For example, to add a new item, do as follows:
             * <pre>
             *    getParameter().add(newItem);
             * </pre>
             * 
             * 
             * <p>Objects of the following type(s) are allowed in the list
             * {@link AllParameters.Templates.Template.Parameter }
             * 
             * 
             */
            public List<AllParameters.Templates.Template.Parameter> getParameter() {
                // This is the same lazy creation as getTemplate(): the result is never null, and
                // edits to it change this object.
                if (parameter == null) {
                    parameter = new ArrayList<>();
                }
                return this.parameter;
            }

            /**
             * Gets the value of the name property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the id property.
             * 
             * @return
             *     possible object is
             *     {@link Byte }
             *     
             */
            public Byte getId() {
                return id;
            }

            /**
             * Sets the value of the id property.
             * 
             * @param value
             *     allowed object is
             *     {@link Byte }
             *     
             */
            public void setId(Byte value) {
                this.id = value;
            }

            /**
             * Gets the value of the type property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setType(String value) {
                this.type = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{}option" minOccurs="0"/>
             *       &lt;/sequence>
             *       &lt;attribute ref="{}id"/>
             *       &lt;attribute ref="{}name"/>
             *       &lt;attribute ref="{}descr"/>
             *       &lt;attribute ref="{}default"/>
             *       &lt;attribute ref="{}example"/>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "option"
            })
            public static class Parameter {

                // This maps to the child "option" elements and keeps them in file order. The
                // attributes below are null when the XML leaves them out.
                protected List<AllParameters.Templates.Template.Parameter.Option> option;
                @XmlAttribute
                protected Byte id;
                @XmlAttribute
                protected String name;
                @XmlAttribute
                protected String descr;
                // "default" is a Java reserved word, so the field takes another name and the XML
                // attribute name is given here.
                @XmlAttribute(name = "default")
                protected String _default;
                // "example" is kept as raw text, with no check against the options or the default.
                @XmlAttribute
                protected String example;
                // Optional attribute used to group parameters
                @XmlAttribute(required = false)
                public String group;

                /**
                 * Gets the value of the option property.
                 * 
                 * <p>This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * 
                 * <p>For example, to add a new item, do as follows:
                 * <pre>
                 *    getOption().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>Objects of the following type(s) are allowed in the list
                 * {@link AllParameters.Templates.Template.Parameter.Option }
                 * 
                 * 
                 */
                public List<AllParameters.Templates.Template.Parameter.Option> getOption() {
                    // Lazy creation means this getter never returns null, even after
                    // setOption(null).
                    if (option == null) {
                        option = new ArrayList<>();
                    }
                    return this.option;
                }

                // This replaces the list reference, so a list obtained earlier from getOption() no
                // longer reflects this object. Passing null is allowed, and the next getOption()
                // swaps in a new empty list.
                public void setOption(List<AllParameters.Templates.Template.Parameter.Option> option) {
                    this.option = option;
                }

                /**
                 * Gets the value of the id property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Byte }
                 *     
                 */
                public Byte getId() {
                    return id;
                }

                /**
                 * Sets the value of the id property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Byte }
                 *     
                 */
                public void setId(Byte value) {
                    this.id = value;
                }

                /**
                 * Gets the value of the name property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Sets the value of the name property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * Gets the value of the descr property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getDescr() {
                    return descr;
                }

                /**
                 * Sets the value of the descr property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setDescr(String value) {
                    this.descr = value;
                }

                /**
                 * Gets the value of the default property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getDefault() {
                    return _default;
                }

                /**
                 * Sets the value of the default property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setDefault(String value) {
                    this._default = value;
                }

                /**
                 * Gets the value of the example property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getExample() {
                    return example;
                }

                /**
                 * Sets the value of the example property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setExample(String value) {
                    this.example = value;
                }
                
                // The public group field is bound by its own annotation under FIELD access, so
                // direct access and these accessors reach the same value.
                public String getGroup() {
                    return group;
                }

                public void setGroup(String group) {
                    this.group = group;
                }

                /**
                 * <p>Java class for anonymous complex type.
                 * 
                 * <p>The following schema fragment specifies the expected content contained within this class.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;simpleContent>
                 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
                 *       &lt;attribute ref="{}val"/>
                 *       &lt;attribute ref="{}descr"/>
                 *     &lt;/extension>
                 *   &lt;/simpleContent>
                 * &lt;/complexType>
                 * </pre>
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "value"
                })
                public static class Option {

                    // @XmlValue binds the element's text content. For <option
                    // val="1">One</option>, value is "One" and val is "1".
                    @XmlValue
                    protected String value;
                    // The val attribute is kept separate from the text content, so an option can
                    // carry both a value and the text shown for it.
                    @XmlAttribute
                    protected String val;
                    @XmlAttribute
                    protected String descr;

                    /**
                     * Gets the value of the value property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getValue() {
                        return value;
                    }

                    /**
                     * Sets the value of the value property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setValue(String value) {
                        this.value = value;
                    }

                    /**
                     * Gets the value of the val property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getVal() {
                        return val;
                    }

                    /**
                     * Sets the value of the val property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setVal(String value) {
                        this.val = value;
                    }

                    /**
                     * Gets the value of the descr property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getDescr() {
                        return descr;
                    }

                    /**
                     * Sets the value of the descr property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setDescr(String value) {
                        this.descr = value;
                    }

                }

            }

        }

    }

}

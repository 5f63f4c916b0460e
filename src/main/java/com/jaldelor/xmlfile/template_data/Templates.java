package com.jaldelor.xmlfile.template_data;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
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
@XmlType(name = "", propOrder = {
    "template"
})
@XmlRootElement(name = "templates")
public class Templates {

    // Holds the repeated template elements in document order. It stays null until unmarshalling or
    // the first getter call fills it.
    protected List<Template> template;

    /**
     * Gets the value of the template property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the template property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getTemplate().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Template }
     *
     *
     */
    public List<Template> getTemplate() {
        // Created lazily so callers never get null. A document with no template elements yields an
        // empty list, and every call returns the same list instance, which callers share and may
        // change.
        if (template == null) {
            template = new ArrayList<Template>();
        }
        return this.template;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}description"/>
     *         &lt;element ref="{}type"/>
     *         &lt;element ref="{}popular"/>
     *         &lt;element ref="{}image_small" minOccurs="0"/>
     *         &lt;element ref="{}image_large" minOccurs="0"/>
     *         &lt;element ref="{}demo"/>
     *         &lt;element ref="{}documentation"/>
     *         &lt;element ref="{}notes"/>
     *         &lt;element ref="{}htmlfiles"/>
     *         &lt;element ref="{}tplhtml" minOccurs="0"/>
     *         &lt;element ref="{}csnum" minOccurs="0"/>
     *         &lt;element ref="{}tplpreview" minOccurs="0"/>
     *         &lt;element ref="{}group" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "description",
        "type",
        "popular",
        "image_small",
        "image_large",
        "demo",
        "documentation",
        "notes",
        "htmlfiles",
        "tplhtml",
        "csnum",
        "tplpreview",
        "group"
    })
    public static class Template {

        // required only describes the schema. The loaders set no Schema on their unmarshaller, so
        // a missing required element is not rejected and its field stays null.
        @XmlElement(required = true)
        protected String description;
        @XmlElement(required = true)
        protected String type;
        @XmlElement(required = true)
        protected String popular;
        @XmlElement(required = false)
        protected String image_small;
        @XmlElement(required = false)
        protected String image_large;
        // anyURI is only a schema type. The value is kept as the raw string and is not parsed as a
        // URI.
        @XmlElement(required = true)
        @XmlSchemaType(name = "anyURI")
        protected String demo;
        @XmlElement(required = true)
        @XmlSchemaType(name = "anyURI")
        protected String documentation;
        @XmlElement(required = true)
        protected String notes;
        // Declared before htmlfiles, but with field access the XML element order follows
        // propOrder, so group is read and written last.
        @XmlElement(required = false)
        protected String group;
        // May be null after loading if the element is absent. TemplateData.htmlfiles checks for
        // that case.
        @XmlElement(required = true)
        protected Htmlfiles htmlfiles;
        // TemplateData.getTemplateByPrimary matches on this value and skips templates where it is
        // null.
        @XmlElement(required = false)
        protected String tplhtml;
        // This is a primitive, so an absent csnum element leaves 0, which cannot be told apart
        // from an explicit 0.
        @XmlElement(required = false)
        protected int csnum;
        @XmlElement(required = false)
        protected String tplpreview;

        // Builds a placeholder entry with fixed notes. Every other field keeps its default: null
        // for strings, 0 for csnum.
        public Template(int index) {
            // Placeholder notes and empty small image for a non-standard template
            String desc = "This is a non-standard m-Power template. No description is available";
            setNotes(desc);
            String smallImage = "";
            // getImage_small turns this blank value into Template-no-image.png, so callers never
            // see the empty string.
            setImage_small(smallImage);
        }

        /**
         * Creates an empty template.
         */
        public Template() {
        }

        /**
         * Gets the value of the image_small property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getImage_small() {
            // Null and blank-after-trim both fall back to the placeholder image name. A value with
            // surrounding spaces is returned untrimmed.
            if (image_small == null) {
                return "Template-no-image.png";
            }
            if (image_small.trim().equals("")) {
                return "Template-no-image.png";
            }
            return image_small;
        }

        /**
         * Sets the value of the image_small property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setImage_small(String value) {
            this.image_small = value;
        }

        /**
         * Gets the value of the image_large property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getImage_large() {
            // Unlike image_small, only null falls back here. An empty or blank image_large is
            // returned as it is.
            if (image_large == null) {
                return "Template-no-image.png";
            }
            return image_large;
        }

        /**
         * Sets the value of the image_large property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setImage_large(String value) {
            this.image_large = value;
        }

        /**
         * Gets the value of the description property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setDescription(String value) {
            this.description = value;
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
         * Gets the value of the popular property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getPopular() {
            // An absent popular element reads as "n", so this getter never returns null even
            // though the element is required.
            if (popular == null) {
                return "n";
            }
            return popular;
        }

        /**
         * Sets the value of the popular property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setPopular(String value) {
            this.popular = value;
        }

        /**
         * Gets the value of the demo property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDemo() {
            return demo;
        }

        /**
         * Sets the value of the demo property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setDemo(String value) {
            this.demo = value;
        }

        /**
         * Gets the value of the documentation property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDocumentation() {
            return documentation;
        }

        /**
         * Sets the value of the documentation property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setDocumentation(String value) {
            this.documentation = value;
        }

        /**
         * Gets the value of the notes property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getNotes() {
            return notes;
        }

        /**
         * Sets the value of the notes property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setNotes(String value) {
            this.notes = value;
        }

        /**
         * Gets the value of the htmlfiles property.
         *
         * @return possible object is {@link Htmlfiles }
         *
         */
        public Htmlfiles getHtmlfiles() {
            return htmlfiles;
        }

        /**
         * Sets the value of the htmlfiles property.
         *
         * @param value allowed object is {@link Htmlfiles }
         *
         */
        public void setHtmlfiles(Htmlfiles value) {
            this.htmlfiles = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * <p>
         * The following schema fragment specifies the expected content contained
         * within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}htmlfile" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "htmlfile"
        })
        public static class Htmlfiles {

            // Holds the repeated htmlfile elements in document order. It stays null until
            // unmarshalling or the getter fills it.
            protected java.util.List<Htmlfile> htmlfile;

            /**
             * Gets the value of the htmlfile property.
             * <p>
             * This accessor method returns a reference to the live list, not a
             * snapshot. Therefore any modification you make to the returned
             * list will be present inside the JAXB object. This is why there is
             * not a <CODE>set</CODE> method for the htmlfile property.
             * <p>
             * For example, to add a new item, do as follows:
             *
             * <pre>
             * getHtmlfile().add(newItem);
             * </pre>
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Template.Htmlfiles.Htmlfile }
             *
             *
             */
            public java.util.List<Htmlfile> getHtmlfile() {
                // Lazy creation means an htmlfiles element with no children gives an empty list,
                // never null. The returned list is live.
                if (htmlfile == null) {
                    htmlfile = new ArrayList<Htmlfile>();
                }
                return this.htmlfile;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             * <p>
             * The following schema fragment specifies the expected content
             * contained within this class.
             *
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{}name"/>
             *         &lt;element ref="{}desc"/>
             *         &lt;element ref="{}outputtext" minOccurs="0"/>
             *         &lt;element ref="{}outputloc" minOccurs="0"/>
             *         &lt;element ref="{}ismobile" minOccurs="0"/>
             *         &lt;element ref="{}filetype" minOccurs="0"/>
             *         &lt;element ref="{}overwrite" minOccurs="0"/>
             *         &lt;element ref="{}fileseq" minOccurs="0"/>
             *         &lt;element ref="{}tplloc" minOccurs="0"/>
             *         &lt;element ref="{}version" minOccurs="0"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "name",
                "desc",
                "outputtext",
                "outputloc",
                "ismobile",
                "filetype",
                "overwrite",
                "fileseq",
                "tplloc",
                "version"
            })
            public static class Htmlfile {

                // As with Template, required is not enforced on read, so name and desc are null
                // when their elements are absent.
                @XmlElement(required = true)
                protected String name;
                @XmlElement(required = true)
                protected String desc;
                // outputtext, outputloc and tplloc are optional strings and stay null when their
                // elements are absent.
                @XmlElement(required = false)
                protected String outputtext;
                @XmlElement(required = false)
                protected String outputloc;
                // ismobile, filetype, overwrite, fileseq and version are primitives. Each absent
                // element reads as 0, which cannot be told apart from an explicit 0.
                @XmlElement(required = false)
                protected int ismobile;
                @XmlElement(required = false)
                protected int filetype;
                @XmlElement(required = false)
                protected int overwrite;
                @XmlElement(required = false)
                protected int fileseq;
                @XmlElement(required = false)
                protected String tplloc;
                @XmlElement(required = false)
                protected int version;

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
                 * Gets the value of the desc property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getDesc() {
                    return desc;
                }

                /**
                 * Sets the value of the desc property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setDesc(String value) {
                    this.desc = value;
                }

                public String getOutputtext() {
                    return outputtext;
                }

                public void setOutputtext(String outputtext) {
                    this.outputtext = outputtext;
                }

                public String getOutputloc() {
                    return outputloc;
                }

                public void setOutputloc(String outputloc) {
                    this.outputloc = outputloc;
                }

                public int getIsmobile() {
                    return ismobile;
                }

                public void setIsmobile(int ismobile) {
                    this.ismobile = ismobile;
                }

                public int getFiletype() {
                    return filetype;
                }

                public void setFiletype(int filetype) {
                    this.filetype = filetype;
                }

                public int getOverwrite() {
                    return overwrite;
                }

                public void setOverwrite(int overwrite) {
                    this.overwrite = overwrite;
                }

                public int getFileseq() {
                    return fileseq;
                }

                public void setFileseq(int fileseq) {
                    this.fileseq = fileseq;
                }

                public String getTplloc() {
                    return tplloc;
                }

                public void setTplloc(String tplloc) {
                    this.tplloc = tplloc;
                }

                public int getVersion() {
                    return version;
                }

                public void setVersion(int version) {
                    this.version = version;
                }

            }

        }

        // From here on the accessors are plain field access with no fallback values, unlike the
        // image and popular getters.
        public String getTplhtml() {
            return tplhtml;
        }

        public void setTplhtml(String tplhtml) {
            this.tplhtml = tplhtml;
        }

        public int getCsnum() {
            return csnum;
        }

        public void setCsnum(int csnum) {
            this.csnum = csnum;
        }

        public String getTplpreview() {
            return tplpreview;
        }

        public void setTplpreview(String tplpreview) {
            this.tplpreview = tplpreview;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

    }

}

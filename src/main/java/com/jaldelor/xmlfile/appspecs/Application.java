package com.jaldelor.xmlfile.appspecs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * FIELD access makes JAXB bind the fields directly, so the getters and setters are never called
 * while marshalling or unmarshalling, and each element name is the field name. propOrder must name
 * every bound field exactly once. A field added without an entry, or an entry left without a
 * field, makes JAXBContext creation fail. The listed order is the element order written on
 * marshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "title", "program", "template", "jointype", "sumdet", "tploption", "fields", "keys", "selections", "calculations", "extobjects", "links", "properties" })
@XmlRootElement(name = "application")
public class Application {

    // required only shapes a generated schema. Without a Schema set on the Unmarshaller, a missing
    // title is accepted and the field stays null, so readers still have to check for null.
    @XmlElement(required = true)
    protected String title;
    
    @XmlElement(required = true)
    protected String program;
    
    @XmlElement(required = true)
    protected String template;
    
    @XmlElement(required = true)
    protected String jointype;
    
    // sumdet and tploption are optional and stay null when their elements are absent.
    @XmlElement(required = false)
    protected String sumdet;
    
    @XmlElement(required = false)
    protected String tploption;
    
    // A missing wrapper element leaves this field null rather than an empty wrapper, so check it
    // before calling the wrapper's list getter.
    @XmlElement(required = true)
    protected Fields fields;
    
    @XmlElement(required = true)
    protected Keys keys;
    
    @XmlElement(required = true)
    protected Selections selections;
    
    @XmlElement(required = true)
    protected Calculations calculations;
    
    @XmlElement(required = true)
    protected Extobjects extobjects;
    
    @XmlElement(required = true)
    protected Links links;
    
    @XmlElement(required = true)
    protected Properties properties;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param value the title to set
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * @return the program
	 */
	public String getProgram() {
		return program;
	}

	/**
	 * @param value the program to set
	 */
	public void setProgram(String value) {
		this.program = value;
	}

	/**
	 * @return the template
	 */
	public String getTemplate() {
		return template;
	}

	/**
	 * @param value the template to set
	 */
	public void setTemplate(String value) {
		this.template = value;
	}

	/**
	 * @return the jointype
	 */
	public String getJointype() {
		return jointype;
	}

	/**
	 * @param value the jointype to set
	 */
	public void setJointype(String value) {
		this.jointype = value;
	}

	/**
	 * @return the fields
	 */
	public Fields getFields() {
		return fields;
	}

	/**
	 * @param value the fields to set
	 */
	public void setFields(Fields value) {
		this.fields = value;
	}

	/**
	 * @return the keys
	 */
	public Keys getKeys() {
		return keys;
	}

	/**
	 * @param value the keys to set
	 */
	public void setKeys(Keys value) {
		this.keys = value;
	}

	/**
	 * @return the selections
	 */
	public Selections getSelections() {
		return selections;
	}

	/**
	 * @param value the selections to set
	 */
	public void setSelections(Selections value) {
		this.selections = value;
	}

	/**
	 * @return the calculations
	 */
	public Calculations getCalculations() {
		return calculations;
	}

	/**
	 * @param value the calculations to set
	 */
	public void setCalculations(Calculations value) {
		this.calculations = value;
	}

	/**
	 * @return the extobjects
	 */
	public Extobjects getExtobjects() {
		return extobjects;
	}

	/**
	 * @param value the extobjects to set
	 */
	public void setExtobjects(Extobjects value) {
		this.extobjects = value;
	}

	/**
	 * @return the links
	 */
	public Links getLinks() {
		return links;
	}

	/**
	 * @param value the links to set
	 */
	public void setLinks(Links value) {
		this.links = value;
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @param value the properties to set
	 */
	public void setProperties(Properties value) {
		this.properties = value;
	}

    // Anonymous type (name = ""), used only inside application. There is no list setter: JAXB
    // fills the field itself, and other code adds entries through the live list that
    // getCalculation returns.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "calculation" })
    public static class Calculations {

        // Each entry is written as its own repeated calculation element, in list order.
        protected List<Calculations.Calculation> calculation;
        
		/**
		 * @return the calculation
		 */
		public List<Calculations.Calculation> getCalculation() {
			// An absent or empty calculations element reads as an empty list, never null. The same
			// instance is returned on every call, so edits to it are exactly what gets marshalled.
			if (calculation == null) {
                calculation = new ArrayList<Calculation>();
            }
			return calculation;
		}

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "name", "type", "length", "decimal", "description", "expression", "calcCases" })
        public static class Calculation {
        
            // seq, length and decimal are bytes, so their values must fit in -128 to 127. A
            // missing element leaves 0, which cannot be told apart from an explicit 0.
            protected byte seq;
            
            @XmlElement(required = true)
            protected String name;
            
            @XmlElement(required = true)
            protected String type;
            
            protected byte length;
            
            protected byte decimal;
            
            @XmlElement(required = true)
            protected String description;
            
            @XmlElement(required = true)
            protected String expression;
            
            // Optional, and null when the calcCases element is absent.
            @XmlElement(required = false)
            protected CalcCases calcCases;
            
			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}

			/**
			 * @param value the name to set
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * @return the type
			 */
			public String getType() {
				return type;
			}

			/**
			 * @param value the type to set
			 */
			public void setType(String value) {
				this.type = value;
			}

			/**
			 * @return the length
			 */
			public byte getLength() {
				return length;
			}

			/**
			 * @param value the length to set
			 */
			public void setLength(byte value) {
				this.length = value;
			}

			/**
			 * @return the decimal
			 */
			public byte getDecimal() {
				return decimal;
			}

			/**
			 * @param value the decimal to set
			 */
			public void setDecimal(byte value) {
				this.decimal = value;
			}

			/**
			 * @return the description
			 */
			public String getDescription() {
				return description;
			}

			/**
			 * @param value the description to set
			 */
			public void setDescription(String value) {
				this.description = value;
			}

			/**
			 * @return the expression
			 */
			public String getExpression() {
				return expression;
			}

			/**
			 * @param value the expression to set
			 */
			public void setExpression(String value) {
				this.expression = value;
			}

			/**
             * @param calcCases the calcCases to set
             */
            public void setCalcCases(CalcCases calcCases) {
                this.calcCases = calcCases;
            }
            
            /**
             * @return the calcCases
             */
            public CalcCases getCalcCases() {
                return calcCases;
            }
            
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "calcCase" })
            public static class CalcCases {
            
                // Null until getCalcCase is called or unmarshalling reads a calcCase element.
                protected List<CalcCases.CalcCase> calcCase;
                
                /**
                 * @return the calcCase
                 */
                public List<Application.Calculations.Calculation.CalcCases.CalcCase> getCalcCase() {
                    // Callers always get a mutable, non-null list, and cases keep their document
                    // order.
                    if (calcCase == null) {
                        calcCase = new ArrayList<CalcCases.CalcCase>();
                    }
                    
                    return calcCase;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = { "condition", "expression" })
                public static class CalcCase {
                    
                    // Both parts of a case are optional and stay null when their elements are
                    // missing.
                    @XmlElement(required = false)
                    protected String condition; 
                    
                    @XmlElement(required = false)
                    protected String expression;  
                    
					/**
                     * @param value the expression to set
                     */
                    public void setExpression(String value) {
                        this.expression = value;
                    }

                    /**
                     * @return the expression
                     */
                    public String getExpression() {
                        return expression;
                    }

                    /**
                     * @param value the condition to set
                     */
                    public void setCondition(String value) {
                        this.condition = value;
                    }

                    /**
                     * @return the condition
                     */
                    public String getCondition() {
                        return condition;
                    }
                    
                }
            }
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "extobject" })
    public static class Extobjects {

        // Null until getExtobject is called or an extobject element is read.
        protected List<Extobjects.Extobject> extobject;

		/**
		 * @return the extobject
		 */
		public List<Extobjects.Extobject> getExtobject() {
			// An empty or absent extobjects element reads as an empty list, never null.
			if (extobject == null) {
                extobject = new ArrayList<Extobject>();
            }
			return extobject;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "name", "location", "description", "parameters" })
        public static class Extobject {

            // Byte range again: seq must fit in -128 to 127, and it defaults to 0 when missing.
            protected byte seq;
            
            @XmlElement(required = true)
            protected String name;
            
            @XmlElement(required = true)
            protected String location;
            
            @XmlElement(required = true)
            protected String description;
            
            // Marked required, but a missing parameters element still unmarshals as null here.
            @XmlElement(required = true)
            protected Parameters parameters;
            
			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}

			/**
			 * @param value the name to set
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * @return the location
			 */
			public String getLocation() {
				return location;
			}

			/**
			 * @param value the location to set
			 */
			public void setLocation(String value) {
				this.location = value;
			}

			/**
			 * @return the description
			 */
			public String getDescription() {
				return description;
			}

			/**
			 * @param value the description to set
			 */
			public void setDescription(String value) {
				this.description = value;
			}

			/**
			 * @return the parameters
			 */
			public Parameters getParameters() {
				return parameters;
			}

			/**
			 * @param value the parameters to set
			 */
			public void setParameters(Parameters value) {
				this.parameters = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "parameter" })
            public static class Parameters {
			
                // Null until getParameter is called or a parameter element is read.
                protected List<Parameter> parameter;

                /**
                 * @return the parameter
                 */
                public List<Extobjects.Extobject.Parameters.Parameter> getParameter() {
                    
                	// Returns the live list, so parameters added here keep their insertion order
                	// on marshal.
                	if (parameter == null) {
                        parameter = new ArrayList<Parameters.Parameter>();
                    }
                	
                	return parameter;
                    
                }

                @XmlAccessorType(XmlAccessType.FIELD)
            	@XmlType(name = "", propOrder = { "seq", "field", "map" })
            	public static class Parameter {
            		
                    protected byte seq;
            
                    @XmlElement(required = true)
                    protected String field;
                    
                    // map has no @XmlElement but is still bound as an optional map element,
                    // because FIELD access binds every non-static, non-transient field.
                    protected String map;

					/**
                     * @return the seq
                     */
                    public byte getSeq() {
                        return seq;
                    }

                    /**
                     * @param value the seq to set
                     */
                    public void setSeq(byte value) {
                        this.seq = value;
                    }

                    /**
                     * @return the field
                     */
                    public String getField() {
                        return field;
                    }

                    /**
                     * @param value the field to set
                     */
                    public void setField(String value) {
                        this.field = value;
                    }

                    /**
                     * @return the map
                     */
                    public String getMap() {
                        return map;
                    }

                    /**
                     * @param value the map to set
                     */
                    public void setMap(String value) {
                        this.map = value;
                    }

				}

			}
			
		}

	}

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "field" })
    public static class Fields {

        // Null until getField is called or a field element is read.
        protected List<Fields.Field> field;

		/**
		 * @return the field
		 */
		public List<Fields.Field> getField() {
		    // An absent fields element reads as an empty list, never null.
		    if(field == null) {
		        field = new ArrayList<Field>();
		    }
			return field;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "name", "type", "length", "decimal", "relation", "description", "pattern", "optionList", "optionListType", "aggregate"})
        public static class Field {

            // seq and length are bytes, limited to -128 to 127, and both are 0 when missing.
            // decimal in this class is a String, so it is kept as raw text with no numeric range,
            // unlike Calculation.decimal.
            protected byte seq;
            
            @XmlElement(required = true)
            protected String name;

            @XmlElement(required = true)
            protected String type;
            
            protected byte length;
            
            @XmlElement(required = true)
            protected String decimal;
            
            @XmlElement(required = true)
            protected String relation;
            
            @XmlElement(required = true)
            protected String description;

            @XmlElement(required = true)
            protected String pattern;
            
            // optionList, optionListType and aggregate are optional and stay null when absent.
            @XmlElement(required = false)
            protected String optionList;

            @XmlElement(required = false)
            protected String optionListType;
            
            @XmlElement(required = false)
            protected String aggregate;

			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}

			/**
			 * @param value the name to set
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * @return the type
			 */
			public String getType() {
				return type;
			}

			/**
			 * @param value the type to set
			 */
			public void setType(String value) {
				this.type = value;
			}

			/**
			 * @return the length
			 */
			public byte getLength() {
				return length;
			}

			/**
			 * @param value the length to set
			 */
			public void setLength(byte value) {
				this.length = value;
			}

			/**
			 * @return the decimal
			 */
			public String getDecimal() {
				return decimal;
			}

			/**
			 * @param value the decimal to set
			 */
			public void setDecimal(String value) {
				this.decimal = value;
			}

			/**
			 * @return the relation
			 */
			public String getRelation() {
				return relation;
			}

			/**
			 * @param value the relation to set
			 */
			public void setRelation(String value) {
				this.relation = value;
			}

			/**
			 * @return the description
			 */
			public String getDescription() {
				return description;
			}

			/**
			 * @param value the description to set
			 */
			public void setDescription(String value) {
				this.description = value;
			}
			
			/**
             * @return the pattern
             */
            public String getPattern() {
                return pattern;
            }

            /**
             * @param pattern the pattern to set
             */
            public void setPattern(String pattern) {
                this.pattern = pattern;
            }

            /**
             * @return the optionList
             */
            public String getOptionList() {
                return optionList;
            }

            /**
             * @param optionList the optionList to set
             */
            public void setOptionList(String optionList) {
                this.optionList = optionList;
            }

            /**
             * @return the optionListType
             */
            public String getOptionListType() {
                return optionListType;
            }

            /**
             * @param optionListType the optionListType to set
             */
            public void setOptionListType(String optionListType) {
                this.optionListType = optionListType;
            }

			/**
			 * @return the aggregate
			 */
			public String getAggregate() {
				return aggregate;
			}

			/**
			 * @param aggregate the aggregate to set
			 */
			public void setAggregate(String aggregate) {
				this.aggregate = aggregate;
			}

		}

	}

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "key" })
    public static class Keys {

        // Null until getKey is called or a key element is read.
        protected List<Keys.Key> key;

        /**
		 * @return the key
		 */
		public List<Keys.Key> getKey() {
			// Absence reads as an empty list. Keys keep their document order, which seq does not
			// override.
			if ( key == null ) {
				key = new ArrayList<Key>();
			}
			return key;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "field", "type", "subtotal", "pagebreak" })
        public static class Key {

            // Byte seq, 0 when the element is missing.
            protected byte seq;
            
            @XmlElement(required = true)
            protected String field;

            @XmlElement(required = true)
            protected String type;
            
            @XmlElement(required = true)
            protected String subtotal;
            
            @XmlElement(required = true)
            protected String pagebreak;

			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the field
			 */
			public String getField() {
				return field;
			}

			/**
			 * @param value the field to set
			 */
			public void setField(String value) {
				this.field = value;
			}
			
			/**
             * @return the type
             */
            public String getType() {
                return type;
            }

            /**
             * @param value the type to set
             */
            public void setType(String value) {
                this.type = value;
            }

            /**
			 * @return the subtotal
			 */
			public String getSubtotal() {
				return subtotal;
			}

			/**
			 * @param value the subtotal to set
			 */
			public void setSubtotal(String value) {
				this.subtotal = value;
			}

			/**
			 * @return the pagebreak
			 */
			public String getPagebreak() {
				return pagebreak;
			}

			/**
			 * @param value the pagebreak to set
			 */
			public void setPagebreak(String value) {
				this.pagebreak = value;
			}

		}
		
	}

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "link" })
    public static class Links {

        // Null until getLink is called or a link element is read.
        protected List<Links.Link> link;

        /**
		 * @return the link
		 */
		public List<Links.Link> getLink() {
			// An absent links element reads as an empty list, never null.
			if(link == null) {
				link = new ArrayList<Link>();
			}
			return link;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "linkto" })
        public static class Link {

            protected byte seq;
            
            @XmlElement(required = true)
            protected String linkto;

			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the linkto
			 */
			public String getLinkto() {
				return linkto;
			}

			/**
			 * @param value the linkto to set
			 */
			public void setLinkto(String value) {
				this.linkto = value;
			}

		}

	}

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "property" })
    public static class Properties {

        // Null until getProperty is called or a property element is read.
        protected List<Properties.Property> property;

        /**
		 * @return the property
		 */
		public List<Properties.Property> getProperty() {
			// Returns the live list. Duplicate names are kept side by side in order, because
			// nothing here merges them.
			if (property == null) {
                property = new ArrayList<Property>();
            }
			return property;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "name", "value" })
        public static class Property {

            @XmlElement(required = true)
            protected String name;
            
            @XmlElement(required = true)
            protected String value;

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}

			/**
			 * @param value the name to set
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * @return the value
			 */
			public String getValue() {
				return value;
			}

			/**
			 * @param value the value to set
			 */
			public void setValue(String value) {
				this.value = value;
			}

		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "selection" })
    public static class Selections {

        // Null until getSelection is called or a selection element is read.
        protected List<Selections.Selection> selection;

        /**
		 * @return the selection
		 */
		public List<Selections.Selection> getSelection() {
			// An absent selections element reads as an empty list, never null.
			if ( selection == null ) {
				selection = new ArrayList<Selection>();
			}
			return selection;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "seq", "field", "relationship", "type", "value", "andor", "defaultVal" })
        public static class Selection {

            // Byte seq, limited to -128 to 127, and 0 when missing.
            protected byte seq;
            
            @XmlElement(required = true)
            protected String field;
            
            @XmlElement(required = true)
            protected String relationship;
            
            @XmlElement(required = true)
            protected String type;
            
            @XmlElement(required = true)
            protected String value;
            
            @XmlElement(required = true)
            protected String andor;

            // defaultVal is the only optional element of a selection and is null when absent.
            @XmlElement(required = false)
            protected String defaultVal;
            
			/**
			 * @return the seq
			 */
			public byte getSeq() {
				return seq;
			}

			/**
			 * @param value the seq to set
			 */
			public void setSeq(byte value) {
				this.seq = value;
			}

			/**
			 * @return the field
			 */
			public String getField() {
				return field;
			}

			/**
			 * @param value the field to set
			 */
			public void setField(String value) {
				this.field = value;
			}

			/**
			 * @return the relationship
			 */
			public String getRelationship() {
				return relationship;
			}

			/**
			 * @param value the relationship to set
			 */
			public void setRelationship(String value) {
				this.relationship = value;
			}
			
			/**
             * @return the type
             */
            public String getType() {
                return type;
            }

            /**
             * @param value the type to set
             */
            public void setType(String value) {
                this.type = value;
            }
			
			
			/**
			 * @return the value
			 */
			public String getValue() {
				return value;
			}

			/**
			 * @param value the value to set
			 */
			public void setValue(String value) {
				this.value = value;
			}

			/**
			 * @return the andor
			 */
			public String getAndor() {
				return andor;
			}

			/**
			 * @param value the andor to set
			 */
			public void setAndor(String value) {
				this.andor = value;
			}

			/**
             * @return the defaultVal
             */
            public String getDefaultVal() {
                return defaultVal;
            }

            /**
             * @param defaultVal the defaultVal to set
             */
            public void setDefaultVal(String defaultVal) {
                this.defaultVal = defaultVal;
            }
		
		}

	}

    /**
     * @return the sumdet
     */
    public String getSumdet() {
        return sumdet;
    }

    /**
     * @param sumdet the sumdet to set
     */
    public void setSumdet(String sumdet) {
        this.sumdet = sumdet;
    }

    /**
     * @return the tploption
     */
    public String getTploption() {
        return tploption;
    }

    /**
     * @param tploption the tploption to set
     */
    public void setTploption(String tploption) {
        this.tploption = tploption;
    }
    
}

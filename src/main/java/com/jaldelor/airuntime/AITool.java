package com.jaldelor.airuntime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.messaging.EncryptionUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model class for AI Tools in the AppTool collection.
 * Represents a callable tool/function that AI models can invoke.
 */
public class AITool implements Serializable {    
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
    @Expose
    private String name;
        
    @SerializedName("url")
    @Expose
    private String url;
    
    @SerializedName("description")
    @Expose
    private String description;
      
    @SerializedName("arguments")
    @Expose
    private List<ToolArgument> arguments;
    
    /**
     * Each entry is "urlParameter=argumentName". The list order is the order the parameters appear
     * in the built URL.
     */
    @SerializedName("argumentMapping")
    @Expose
    private List<String> argumentMapping;
    
    @SerializedName("method")
    @Expose
    private String method = "GET"; // GET or POST
    
    @SerializedName("responseFormat")
    @Expose
    private String responseFormat = "json"; // json or html
    
    @SerializedName("toolType")
    @Expose
    private String toolType = "servlet"; // servlet, webservice, content-retriever or external-object
    
    @SerializedName("extraParms")
    @Expose
    private String extraParms;
    
    @SerializedName("objectClass")
    @Expose
    private String objectClass; // Java class name for external objects
    
    @SerializedName("objectMethod")
    @Expose
    private String objectMethod; // Java method name for external objects
    
    @SerializedName("objectType")
    @Expose
    private String objectType; // R=RPG Program, S=SQL Procedure, M=Java Method
    
    @SerializedName("objectLib")
    @Expose
    private String objectLib; // File/library for procedure
    
    @SerializedName("objectProgram")
    @Expose
    private String objectProgram; // Program/procedure name for external objects
    
    public String getObjectProgram() {
		return objectProgram;
	}

	public void setObjectProgram(String objectProgram) {
		this.objectProgram = objectProgram;
	}

	public List<ToolArgument> getArguments() {
        return arguments;
    }

    public void setArguments(List<ToolArgument> arguments) {
        this.arguments = arguments;
    }

    public List<String> getArgumentMapping() {
        return argumentMapping;
    }

    public void setArgumentMapping(List<String> argumentMapping) {
        this.argumentMapping = argumentMapping;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getResponseFormat() {
        return responseFormat;
    }

    public void setResponseFormat(String responseFormat) {
        this.responseFormat = responseFormat;
    }

	public String getToolType() {
		return toolType;
	}

	public void setToolType(String toolType) {
		this.toolType = toolType;
	}
	
    /**
     * Path portion for adding query parameters that are not available from AI tool calls.
     */	
    public String getExtraParms() {
		return extraParms;
	}

	public void setExtraParms(String extraParms) {
		this.extraParms = extraParms;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}

	public String getObjectMethod() {
		return objectMethod;
	}

	public void setObjectMethod(String objectMethod) {
		this.objectMethod = objectMethod;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectLib() {
		return objectLib;
	}

	public void setObjectLib(String objectLib) {
		this.objectLib = objectLib;
	}

	/**
     * Represents an argument for an AI tool.
     */
    public static class ToolArgument implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("name")
        @Expose
        private String name;
        
        @SerializedName("description")
        @Expose
        private String description;
        
        @SerializedName("type")
        @Expose
        private String type = "string"; // string, number, boolean, object, array
        
        /**
         * "search" makes buildUrl add a companion rls_ parameter for this argument. Any other
         * value adds nothing.
         */
        @SerializedName("matchType")
        @Expose
        private String matchType = "exact";
        
        public String getMatchType() {
			return matchType;
		}

		public void setMatchType(String matchType) {
			this.matchType = matchType;
		}

		@SerializedName("required")
        @Expose
        private Boolean required = false;
        
		/**
		 * Parameter mode, e.g. "out" for an OUT parameter.
		 * inout and dataType are used for external-object tools.
		 */
		@SerializedName("inout")
        @Expose
        private String inout;
        
        @SerializedName("dataType")
        @Expose
        private String dataType; 

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Boolean getRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

		public String getInout() {
			return inout;
		}

		public void setInout(String parameterMode) {
			this.inout = parameterMode;
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}
    }

    /**
     * Builds the complete URL by appending a security token, the mapped arguments and any extra parameters.
     * @param argumentValues Map of argument names to their values
     * @return The complete URL with arguments appended
     */
    public String buildUrl(Map<String, Object> argumentValues) {
    	// Token for the servlet that it will run
    	String token = EncryptionUtil.createToken();
    	
        // url must be set. A null url throws NullPointerException here.
        StringBuilder urlBuilder = new StringBuilder(url);
        
        // The token is always the first parameter this method adds. For example, "app/run" becomes
        // "app/run?mrc_sec_val=<token>" and "app/run?x=1" becomes
        // "app/run?x=1&mrc_sec_val=<token>". After this line the URL always contains "?", so every
        // later parameter is joined with "&".
        urlBuilder.append(!url.contains("?") ? "?" : "&");
        // mrc_sec_val=Token
        urlBuilder.append("mrc_sec_val").append("=").append(token);
        
        // If argument values are null, create an empty map
        if (argumentValues == null) {
            // With no values, no mapped parameter is appended, but the token and extraParms still
            // are.
            argumentValues = new java.util.HashMap<>();
        }
        
        // If we have argument mapping, use it to substitute parameter names in fixed order
        if (argumentMapping != null) {
            for (String mapping : argumentMapping) {
                // mapping format is: "urlParameter=argumentName"
                // e.g., "reqname=applicantName" or "sqlorderby=LastName"
                String[] parts = mapping.split("=");
                if (parts.length == 2) {
                    String urlParam = parts[0].trim();
                    String argName = parts[1].trim();
                    
                    Object value = argumentValues.get(argName);
                    // An absent or null value leaves the parameter out entirely. An empty string
                    // still produces "param=".
                    if (value != null) {
                        try {
                            urlBuilder.append("&");
                            // Both name and value are form-encoded, the value through toString().
                            // For example, "Smith & Co" becomes "Smith+%26+Co".
                            urlBuilder.append(URLEncoder.encode(urlParam, "UTF-8")).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
                            // For search type arguments, add
                            // &rls_
                            if (arguments != null) {
                                for (ToolArgument arg : arguments) {
	                                // The match is on the argument name, the right-hand side of
	                                // the mapping, but the companion is keyed by the URL
	                                // parameter. For example, "reqname=applicantName" with a
	                                // search argument adds "&reqname=Jo&rls_reqname=CA". Each
	                                // ToolArgument needs a non-null name or this throws
	                                // NullPointerException. Arguments that share a name add the
	                                // companion once per match.
	                                if (arg.getName().equals(argName) && "search".equals(arg.getMatchType())) {
	                                	urlBuilder.append("&");
	                                    urlBuilder.append("rls_").append(URLEncoder.encode(urlParam, "UTF-8")).append("=").append(URLEncoder.encode("CA", "UTF-8"));	                        	
	                                }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Every JVM supports UTF-8, so this only satisfies the checked
                            // exception.
                            throw new RuntimeException("UTF-8 encoding not supported", e);
                        }
                    }
                }
            }
        }
        
        // Append ExtraParms at the end if present
        if (extraParms != null && !extraParms.trim().isEmpty()) {
            String trimmedExtraParms = extraParms.trim();
            // Don't add & if extraParms already starts with &; a leading ? becomes &
            if (trimmedExtraParms.startsWith("?")) {
                trimmedExtraParms = "&" + trimmedExtraParms.substring(1);
            } else if (!trimmedExtraParms.startsWith("&")) {
                urlBuilder.append("&");
            }
            urlBuilder.append(trimmedExtraParms);
        }
        
        return urlBuilder.toString();
    }

    /**
     * Generates a detailed description for LangChain4j that includes usage instructions.
     */
    public String toLangChainDescription() {
        // description must be non-null, or the StringBuilder constructor throws
        // NullPointerException.
        StringBuilder desc = new StringBuilder(description);
        
        if (arguments != null && !arguments.isEmpty()) {
            desc.append("\n\nParameters:");
            for (ToolArgument arg : arguments) {
                desc.append("\n- ").append(arg.getName());
                desc.append(" (").append(arg.getType());
                // required must be non-null here, because a null Boolean throws
                // NullPointerException on unboxing.
                if (arg.getRequired()) {
                    desc.append(", required");
                }
                // Example output: "Finds orders\n\nParameters:\n- id (number, required): Order
                // id". A null argument description appears as "null".
                desc.append("): ").append(arg.getDescription());
            }
        }
        
        return desc.toString();
    }

    // Getters and Setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    
}

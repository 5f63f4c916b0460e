/*
 * Describes a call to a method on an external Java object: the method name, the fully qualified
 * class name and an optional list of typed parameters. Fields are private, with accessors, and use
 * explicit Jackson names plus descriptions for structured output.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

import java.util.List;

public class ExtObjDefinitiion {

    @JsonProperty(value = "methodName", required = true)
    @Description("The name of the external object method to invoke")
    private String methodName;

    /**
     * Held as plain text; nothing here loads the class or checks that the method exists on it.
     */
    @JsonProperty(value = "javaClass", required = true)
    @Description("The fully qualified Java class name of the external object")
    private String javaClass;

    /**
     * Optional, so this may be null when no parameters were given. The getter returns the stored
     * list itself.
     */
    @JsonProperty(value = "parameters", required = false)
    @Description("List of external object parameter names and their types (alpha, date, numeric)")
    private List<ExtObjParameterDefinition> parameters;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public void setJavaClass(String javaClass) {
        this.javaClass = javaClass;
    }

    public List<ExtObjParameterDefinition> getParameters() {
        return parameters;
    }

    public void setParameters(List<ExtObjParameterDefinition> parameters) {
        this.parameters = parameters;
    }
}

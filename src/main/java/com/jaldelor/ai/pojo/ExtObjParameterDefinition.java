/*
 * One name and type pair for an external-object parameter, held in public fields that are both
 * marked required.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class ExtObjParameterDefinition {

    @JsonProperty(value = "name", required = true)
    @Description("The name of the parameter, typically matches a field name from applications")
    public String name;

    /**
     * Free text; nothing here checks it against the listed types.
     */
    @JsonProperty(value = "type", required = true)
    @Description("The type of the parameter (alpha, number, date)")
    public String type;
}

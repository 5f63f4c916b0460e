/*
 * Holds one sub-agent entry as Gson maps it from the agent configuration. Each field carries
 * @Expose and a @SerializedName matching its JSON key, and only getters are offered, so an
 * instance is not changed after parsing through this class. Inputs stay as raw objects to be
 * turned into definitions one by one. Conditions, context apps, field mappings, output name and
 * extra parameters describe when the sub-agent runs and how its call and answer are wired into the
 * scope. Any key missing from the JSON leaves its field null.
 */
package com.jaldelor.airuntime.agent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One assistant app that an agent calls (AgentConfig.subAgents), with what it needs and what it
 * gives back. Gson-mapped like AgentConfig.
 */
public class SubAgent implements Serializable {

    /**
     * The assistant app, as LIB.APP or APP (then the agent's library is put in front).
     */
    @SerializedName("app")
    @Expose
    private String app;

    /**
     * Free text read from the JSON; nothing in this class interprets it.
     */
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Input name to its definition, read with InputDefinition.fromObject.
     */
    @SerializedName("inputs")
    @Expose
    private Map<String, Object> inputs;

    /**
     * Conditional pattern: the agent runs only when these hold.
     */
    @SerializedName("conditions")
    @Expose
    private List<Condition> conditions;

    /**
     * Apps whose conversation history is passed to this agent as context.
     */
    @SerializedName("context")
    @Expose
    private List<String> context;

    /**
     * Boxed Boolean, so an absent key stays null rather than false, and callers have to decide
     * what null means.
     */
    @SerializedName("summarizeContext")
    @Expose
    private Boolean summarizeContext;

    /**
     * URL parameter name to scope variable name.
     */
    @SerializedName("fieldMappings")
    @Expose
    private Map<String, String> fieldMappings;

    /**
     * Scope variable that receives the agent's answer.
     */
    @SerializedName("outputName")
    @Expose
    private String outputName;

    /**
     * Extra URL parameters (key=value pairs joined by &amp;), appended as written.
     */
    @SerializedName("extraParms")
    @Expose
    private String extraParms;

    public String getApp() {
        return app;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the raw map. Each value still needs InputDefinition.fromObject, which yields null
     * for entries that are neither a string, an object nor a definition.
     */
    public Map<String, Object> getInputs() {
        return inputs;
    }

    /**
     * Null when the JSON has no conditions key; the class supplies no empty list as a default.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    public List<String> getContext() {
        return context;
    }

    public Boolean getSummarizeContext() {
        return summarizeContext;
    }

    /**
     * Null when absent, like the other collections, so callers check before iterating.
     */
    public Map<String, String> getFieldMappings() {
        return fieldMappings;
    }

    public String getOutputName() {
        return outputName;
    }

    public String getExtraParms() {
        return extraParms;
    }
}

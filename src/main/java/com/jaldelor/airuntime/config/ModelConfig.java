/*
 * Describes one selectable chat model: the name it is chosen by, the provider entry it belongs to,
 * the id sent to that provider, and optional sampling limits. All numeric settings are boxed, so a
 * missing key reads as null rather than zero, and callers can pass on only the values that were
 * set. Gson fills every field. deploymentName is the only one with a setter, so it is the single
 * value a caller can replace after parsing.
 */
package com.jaldelor.airuntime.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat model in mrc-ai-model-properties.json ("models" list). provider is the key of its
 * ProviderConfig in the "providers" map. The sampling settings are optional: a null value leaves
 * the provider's default in force.
 */
public class ModelConfig {

    /**
     * Name the model is chosen by, e.g. "GPT-4o".
     */
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Must match a key of the providers map; this class does not check that the key exists.
     */
    @SerializedName("provider")
    @Expose
    private String provider;

    /**
     * Model id sent to the provider, e.g. "gpt-4o".
     */
    @SerializedName("modelId")
    @Expose
    private String modelId;

    /**
     * Azure OpenAI deployment; the model id is used when it is blank. May hold ${property}
     * references.
     */
    @SerializedName("deploymentName")
    @Expose
    private String deploymentName;

    /**
     * True for the provider's default model.
     */
    @SerializedName("defaultModel")
    @Expose
    private Boolean defaultModel;

    @SerializedName("temperature")
    @Expose
    private Double temperature;

    /**
     * Integer rather than int, so that an explicit 0 and an absent key stay distinct.
     */
    @SerializedName("maxTokens")
    @Expose
    private Integer maxTokens;

    @SerializedName("topP")
    @Expose
    private Double topP;

    @SerializedName("topK")
    @Expose
    private Integer topK;

    @SerializedName("frequencyPenalty")
    @Expose
    private Double frequencyPenalty;

    @SerializedName("presencePenalty")
    @Expose
    private Double presencePenalty;

    public String getName() {
        return name;
    }

    public String getProvider() {
        return provider;
    }

    public String getModelId() {
        return modelId;
    }

    public String getDeploymentName() {
        return deploymentName;
    }

    /**
     * Lets a caller overwrite the value read from the file, for example with its ${property}
     * references replaced.
     */
    public void setDeploymentName(String deploymentName) {
        this.deploymentName = deploymentName;
    }

    /**
     * Boxed, so an absent key gives null, and callers have to treat null as not the default.
     */
    public Boolean getDefaultModel() {
        return defaultModel;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Integer getMaxTokens() {
        return maxTokens;
    }

    public Double getTopP() {
        return topP;
    }

    public Integer getTopK() {
        return topK;
    }

    public Double getFrequencyPenalty() {
        return frequencyPenalty;
    }

    public Double getPresencePenalty() {
        return presencePenalty;
    }
}

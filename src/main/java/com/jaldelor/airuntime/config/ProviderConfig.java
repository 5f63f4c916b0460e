/*
 * Describes one provider entry that chat models point to by key. It records which client type to
 * build, whether the provider is enabled, where its key and endpoint come from, and optional
 * client settings. Gson fills the fields. baseUrl and endpoint also have setters, so a caller can
 * replace them after parsing, while the rest stay as read. The Boolean flags are boxed, so a
 * missing key reads as null.
 */
package com.jaldelor.airuntime.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One LLM provider in mrc-ai-model-properties.json ("providers" map). type selects the client
 * (openai, openai-api, anthropic, azure-openai, gemini, google-gemini, watsonx). The API key is
 * not stored here: apiKeyProperty names the runtime property that holds it.
 */
public class ProviderConfig {

    /**
     * A plain string compared by callers; nothing here checks that it is one of the listed types.
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * False disables the provider. RuntimeChatService builds models only when it is true.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;

    @SerializedName("apiKeyProperty")
    @Expose
    private String apiKeyProperty;

    /**
     * Base URL of the provider's API (openai, anthropic, gemini, watsonx); null keeps the client's default. May
     * hold ${property} references.
     */
    @SerializedName("baseUrl")
    @Expose
    private String baseUrl;

    /**
     * For openai-api and azure-openai: the name of the runtime property that holds the endpoint URL.
     */
    @SerializedName("endpoint")
    @Expose
    private String endpoint;

    @SerializedName("organizationId")
    @Expose
    private String organizationId;

    @SerializedName("anthropicVersion")
    @Expose
    private String anthropicVersion;

    /**
     * Boxed like the other flags, so an absent key gives null rather than false.
     */
    @SerializedName("logRequests")
    @Expose
    private Boolean logRequests;

    @SerializedName("logResponses")
    @Expose
    private Boolean logResponses;

    public String getType() {
        return type;
    }

    /**
     * Null when the key is absent; since models are built only when this is true, null counts as
     * disabled.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public String getApiKeyProperty() {
        return apiKeyProperty;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Replaces the value read from the file, for example once its ${property} references are
     * resolved.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Replaces the stored property name, letting a caller put a different value in place after
     * parsing.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getAnthropicVersion() {
        return anthropicVersion;
    }

    public Boolean getLogRequests() {
        return logRequests;
    }

    public Boolean getLogResponses() {
        return logResponses;
    }
}

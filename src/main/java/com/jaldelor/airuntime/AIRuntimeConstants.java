/*
 * Holds shared string constants for the AI runtime: key names of app store properties, identifiers
 * of the supported LLM services, Chroma and embedding store settings, and gateway options for
 * OpenAI and Anthropic.
 */
package com.jaldelor.airuntime;

public class AIRuntimeConstants {

    // App Store Property Keys
    public static final String OPEN_AI_KEY_PROP = "openai_api_key";
    /**
     * The *_KEY_PROP names are property keys under which credentials are kept, not the credentials
     * themselves.
     */
    public static final String ANTHROPIC_KEY_PROP = "anthropic_api_key";
    public static final String AZURE_OPEN_AI_KEY_PROP = "azure_openai_api_key";
    public static final String PRIMARY_LLM_SERVICE_PROP = "primary_llm_service";
    public static final String PRIMARY_LLM_MODEL_PROP = "primary_llm_model";
    public static final String GATEWAY_LLM_MODEL_PROP = "gateway_llm_model";
    public static final String ENABLE_LLM_LOGGING_PROP = "enable_llm_logging";

    // LLM Service Names
    public static final String OPEN_AI_SERVICE = "openai";
    /**
     * These are service identifier values, separate from the property key strings above.
     */
    public static final String ANTHROPIC_SERVICE = "anthropic";
    public static final String AZURE_OPEN_AI_SERVICE = "azure-openai";

    // Azure OpenAI specific constants
    public static final String AZURE_OPENAI_URL = "azure_openai_url";

    // Vector Store and Embedding Store constants
    // Chroma configuration
    public static final String CHROMA_URL_PROP = "chroma_url";
    public static final String CHROMA_API_KEY_PROP = "chroma_api_key";
    public static final String EMBEDDING_STORE_TYPE_PROP = "embedding_store_type";
    /**
     * This is a relative path rather than a property key, unlike the names around it.
     */
    public static final String EMBEDDING_STORES_PATH = "WEB-INF/embedding-stores";
    public static final String CHROMA_DEFAULT_DATABASE = "default_database";
    public static final String CHROMA_DEFAULT_TENANT = "default_tenant";

    // Gateway-specific property keys
    public static final String GATEWAY_OPENAI_BASE_URL_PROP = "gateway_openai_base_url";
    public static final String GATEWAY_OPENAI_API_KEY_PROP = "gateway_openai_api_key";
    /**
     * Rate limiting has one key that switches it on and a separate key for the per-minute limit.
     */
    public static final String GATEWAY_ENABLE_RATE_LIMITING_PROP = "gateway_enable_rate_limiting";
    public static final String GATEWAY_RATE_LIMIT_PER_MINUTE_PROP = "gateway_rate_limit_per_minute";
    public static final String GATEWAY_ENABLE_USAGE_TRACKING_PROP = "gateway_enable_usage_tracking";
    public static final String GATEWAY_ENABLE_REQUEST_LOGGING_PROP = "gateway_enable_request_logging";

    // Gateway Anthropic-specific property keys
    public static final String GATEWAY_ANTHROPIC_BASE_URL_PROP = "gateway_anthropic_base_url";
    /**
     * The Anthropic gateway keys follow the same base URL and API key pattern as the OpenAI
     * gateway keys.
     */
    public static final String GATEWAY_ANTHROPIC_API_KEY_PROP = "gateway_anthropic_api_key";
}

/*
 * Holds the parsed AI settings, namely providers keyed by name, a list of models and an embedding
 * section, and answers lookups over them. findModelByName and getProvider are plain exact-match
 * lookups. getDefaultModel walks the providers, skips those explicitly disabled or whose API key
 * property resolves to nothing in runtime properties, and returns the first flagged default model
 * of a qualifying provider. If none qualifies, it falls back to any flagged model. The nested
 * embedding types only hold values.
 */
package com.jaldelor.airuntime.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.util.AppRuntimeProperties;

import java.util.List;
import java.util.Map;

/**
 * Main configuration class for AI model properties
 * Contains providers and models configuration
 */
public class AIModelConfiguration {
    
    /**
     * Keyed by provider name; each model names its provider by this same key, which
     * getDefaultModel relies on to pair them.
     */
    @SerializedName("providers")
    @Expose
    private Map<String, ProviderConfig> providers;
    
    /**
     * List order matters: each lookup returns the first matching model.
     */
    @SerializedName("models")
    @Expose
    private List<ModelConfig> models;
    
    @SerializedName("embedding")
    @Expose
    private EmbeddingConfiguration embedding;

    public Map<String, ProviderConfig> getProviders() {
        return providers;
    }

    public void setProviders(Map<String, ProviderConfig> providers) {
        this.providers = providers;
    }

    public List<ModelConfig> getModels() {
        return models;
    }

    public void setModels(List<ModelConfig> models) {
        this.models = models;
    }
    
    public EmbeddingConfiguration getEmbedding() {
        return embedding;
    }
    
    public void setEmbedding(EmbeddingConfiguration embedding) {
        this.embedding = embedding;
    }
    
    /**
     * Find a model configuration by name
     */
    public ModelConfig findModelByName(String modelName) {
        // Matching is exact and case-sensitive; with duplicate names the first in the list wins.
        if (models == null || modelName == null) {
            return null;
        }
        
        return models.stream()
                .filter(model -> modelName.equals(model.getName()))
                .findFirst()
                .orElse(null);
    }
    
    /**
     * Get the default model configuration based on enabled providers
     */
    public ModelConfig getDefaultModel() {
        // Both collections are required; with no providers map even the flagged-default fallback
        // is skipped and null is returned.
        if (models == null || providers == null) {
            return null;
        }
        
        // Find the provider that:
        // 1. Is not disabled (false = disabled, true or null = enabled)
        // 2. Has an API key available
        // Then return its default model
        for (Map.Entry<String, ProviderConfig> providerEntry : providers.entrySet()) {
            // Providers are tried in the map's iteration order, so when several qualify the chosen
            // model depends on that order.
            String providerName = providerEntry.getKey();
            ProviderConfig providerConfig = providerEntry.getValue();
            
            // Skip if provider is explicitly disabled
            if (Boolean.FALSE.equals(providerConfig.getEnabled())) {
                // Only an explicit false disables a provider; null counts as enabled.
                continue;
            }
            
            // Check if API key is available
            String apiKeyProperty = providerConfig.getApiKeyProperty();
            // A provider with no API key property is never chosen in this pass, even when enabled,
            // though its model can still come from the fallback.
            if (apiKeyProperty != null && !apiKeyProperty.trim().isEmpty()) {
                // Example: provider a is enabled with no key set, provider b has its key set, and
                // models m1 (a) and m2 (b) are both flagged default; a is passed over and m2 is
                // returned. With b's key unset too, the fallback returns m1 as the first flagged
                // model.
                String apiKey = AppRuntimeProperties.getProperty(apiKeyProperty);
                if (apiKey != null && !apiKey.trim().isEmpty()) {
                    // Found enabled provider with API key, now find its default model
                    ModelConfig defaultForProvider = models.stream()
                            .filter(model -> providerName.equals(model.getProvider()))
                            .filter(model -> Boolean.TRUE.equals(model.getDefaultModel()))
                            .findFirst()
                            .orElse(null);
                    
                    // A qualifying provider without its own flagged model does not end the search;
                    // the next provider is tried.
                    if (defaultForProvider != null) {
                        return defaultForProvider;
                    }
                }
            }
        }
        
        // Fallback: if no enabled provider with API key found, 
        // return any model marked as default
        return models.stream()
                .filter(model -> Boolean.TRUE.equals(model.getDefaultModel()))
                .findFirst()
                .orElse(null);
    }
    
    /**
     * Get provider configuration by name
     */
    public ProviderConfig getProvider(String providerName) {
        if (providers == null || providerName == null) {
            return null;
        }
        // Exact key lookup; a name not in the map gives null.
        return providers.get(providerName);
    }
    
    /**
     * Holder for the embedding section; defaultModel is a name string, and nothing here resolves
     * it against the models list.
     */
    public static class EmbeddingConfiguration {
        @SerializedName("defaultModel")
        @Expose
        private String defaultModel;
        
        @SerializedName("models")
        @Expose
        private List<EmbeddingModelConfig> models;
        
        public String getDefaultModel() {
            return defaultModel;
        }
        
        public void setDefaultModel(String defaultModel) {
            this.defaultModel = defaultModel;
        }
        
        public List<EmbeddingModelConfig> getModels() {
            return models;
        }
        
        public void setModels(List<EmbeddingModelConfig> models) {
            this.models = models;
        }
    }
    
    /**
     * Holder for one embedding model entry; no method in this class reads or checks these values.
     */
    public static class EmbeddingModelConfig {
        @SerializedName("name")
        @Expose
        private String name;
        
        @SerializedName("provider")
        @Expose
        private String provider;
        
        @SerializedName("modelId")
        @Expose
        private String modelId;
        
        @SerializedName("displayName")
        @Expose
        private String displayName;
        
        @SerializedName("dimensions")
        @Expose
        private Integer dimensions;
        
        @SerializedName("maxDimensions")
        @Expose
        private Integer maxDimensions;
        
        @SerializedName("costPer1kTokens")
        @Expose
        private Double costPer1kTokens;
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getProvider() {
            return provider;
        }
        
        public void setProvider(String provider) {
            this.provider = provider;
        }
        
        public String getModelId() {
            return modelId;
        }
        
        public void setModelId(String modelId) {
            this.modelId = modelId;
        }
        
        public String getDisplayName() {
            return displayName;
        }
        
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
        
        public Integer getDimensions() {
            return dimensions;
        }
        
        public void setDimensions(Integer dimensions) {
            this.dimensions = dimensions;
        }
        
        public Integer getMaxDimensions() {
            return maxDimensions;
        }
        
        public void setMaxDimensions(Integer maxDimensions) {
            this.maxDimensions = maxDimensions;
        }
        
        public Double getCostPer1kTokens() {
            return costPer1kTokens;
        }
        
        public void setCostPer1kTokens(Double costPer1kTokens) {
            this.costPer1kTokens = costPer1kTokens;
        }
    }
}

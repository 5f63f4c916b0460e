/*
 * Loads AI provider and model settings from a JSON file into a lazily created singleton, and
 * serves lookups of models, providers, API keys and generation limits from it. The constructor
 * runs loadConfiguration, which uses the first source found among a custom path from runtime
 * properties, the classpath, WEB-INF/classes and a direct path. It parses that source with Jackson
 * and expands ${name} placeholders in endpoints, base URLs and deployment names. The
 * configuration, model and provider getters first call checkAndReloadIfModified, which reparses
 * when the tracked file's timestamp is newer. API keys are read from runtime or system properties
 * and cached per provider until a reload or clearCache empties the map.
 */
package com.jaldelor.airuntime.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Service for managing AI model configurations
 * Singleton pattern with caching and reload capability
 */
public class AIModelConfigService {
    private static final Logger log = Logger.getLogger(AIModelConfigService.class);
    /**
     * Resource name used as is for the classpath lookup, and as the file name for the
     * WEB-INF/classes and direct-path lookups.
     */
    private static final String CONFIG_FILE = "mrc-ai-model-properties.json";
    /**
     * Runtime property whose value, if set and non-empty and pointing at an existing file, takes
     * priority over every other source.
     */
    private static final String CONFIG_PATH_PROPERTY = "ai.model.config.path";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AIModelConfigService instance;
    /**
     * Replaced as a whole on each load; a missing file or a failed load leaves an empty
     * AIModelConfiguration rather than the previous one.
     */
    private AIModelConfiguration configuration;
    private final ObjectMapper objectMapper;
    /**
     * Timestamp of the file last read; checkAndReloadIfModified reloads only when the file reports
     * a strictly newer value.
     */
    private long lastModified = 0;
    /**
     * Set only when a file-system source is used; a classpath load does not touch it, so if the
     * first load came from the classpath it stays null and no automatic reload happens.
     */
    private File configFile;
    /**
     * Holds only non-blank keys, by provider name; ConcurrentHashMap lets callers sharing the
     * singleton read and fill it without external locking.
     */
    private final Map<String, String> apiKeyCache = new ConcurrentHashMap<>();
    
    private AIModelConfigService() {
        this.objectMapper = new ObjectMapper();
        // Loading happens here, so the first getInstance call bears the file I/O and parsing cost.
        loadConfiguration();
    }
    
    /**
     * Get singleton instance
     */
    public static AIModelConfigService getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (AIModelConfigService.class) {
                if (instance == null) {
                    instance = new AIModelConfigService();
                }
            }
        }
        return instance;
    }
    
    /**
     * Reload configuration and clear cached API keys
     */
    public void reloadConfiguration() {
        log.info("Reloading AI model configuration");
        // Cleared before loading so that keys for providers whose key property changed are looked
        // up afresh.
        apiKeyCache.clear();
        loadConfiguration();
    }
    
    /**
     * Check if configuration file has been modified
     */
    public void checkAndReloadIfModified() {
        // Does nothing when no file is tracked or the tracked file has been deleted, so the
        // current configuration stays in use.
        if (configFile != null && configFile.exists()) {
            long currentModified = configFile.lastModified();
            if (currentModified > lastModified) {
                log.info("Configuration file has been modified, reloading");
                reloadConfiguration();
            }
        }
    }
    
    /**
     * Load configuration from various sources with priority:
     * 1. Custom path from runtime properties
     * 2. Classpath resource
     * 3. WEB-INF/classes (for servlet environments)
     * 4. Direct path
     */
    private void loadConfiguration() {
        try {
            InputStream inputStream = null;
            
            // First, check for custom path in properties
            String customPath = AppRuntimeProperties.getProperty(CONFIG_PATH_PROPERTY);
            // An unset or empty property falls through to the classpath; a set path whose file
            // does not exist also falls through, with nothing logged.
            if (customPath != null && !customPath.isEmpty()) {
                // Resolve the path at runtime
                customPath = Utils.getFilePathAtRuntime(customPath);
                
                File customFile = new File(customPath);
                if (customFile.exists()) {
                    log.info("Loading AI model configuration from custom path: " + customPath);
                    configFile = customFile;
                    inputStream = new FileInputStream(customFile);
                    // Recorded together with configFile so later timestamp checks compare against
                    // the version just read.
                    lastModified = customFile.lastModified();
                }
            }
            
            // If no custom path, try classpath
            if (inputStream == null) {
                // A classpath resource gives no File, so configFile and lastModified are left as
                // they were.
                inputStream = getClass().getClassLoader().getResourceAsStream(CONFIG_FILE);
                if (inputStream != null) {
                    log.info("Loading AI model configuration from classpath: " + CONFIG_FILE);
                }
            }
            
            // If still not found, try web context path using proper runtime reader
            if (inputStream == null) {
                String webInfPath = Utils.getFilePathAtRuntime("WEB-INF/classes/" + CONFIG_FILE);
                File webInfFile = new File(webInfPath);
                if (webInfFile.exists()) {
                    log.info("Loading AI model configuration from WEB-INF/classes: " + webInfPath);
                    configFile = webInfFile;
                    inputStream = new FileInputStream(webInfFile);
                    lastModified = webInfFile.lastModified();
                }
            }
            
            // Try direct path as last resort
            if (inputStream == null) {
                // Last fallback: the bare file name passed through the same runtime path helper.
                String directPath = Utils.getFilePathAtRuntime(CONFIG_FILE);
                File directFile = new File(directPath);
                if (directFile.exists()) {
                    log.info("Loading AI model configuration from direct path: " + directPath);
                    configFile = directFile;
                    inputStream = new FileInputStream(directFile);
                    lastModified = directFile.lastModified();
                }
            }
            
            if (inputStream != null) {
                // Placeholders are expanded afterwards on the parsed objects, so the JSON text
                // itself keeps its ${...} markers.
                configuration = objectMapper.readValue(inputStream, AIModelConfiguration.class);
                inputStream.close();
                log.info("Successfully loaded AI model configuration with " + 
                    configuration.getModels().size() + " models and " + 
                    configuration.getProviders().size() + " providers");
                
                // Process variable substitutions
                processVariableSubstitutions();
            } else {
                log.error("AI model configuration file not found: " + CONFIG_FILE);
                configuration = new AIModelConfiguration(); // Empty configuration as fallback
            }
            
        } catch (Exception e) {
            log.error("Failed to load AI model configuration", e);
            // Any exception from opening, parsing or substitution ends here, leaving an empty
            // configuration so lookups return null instead of throwing.
            configuration = new AIModelConfiguration(); // Empty configuration as fallback
        }
    }
    
    /**
     * Process variable substitutions like ${property.name}
     */
    private void processVariableSubstitutions() {
        // Only provider endpoints, provider base URLs and model deployment names are expanded;
        // other string fields keep any ${...} text as written.
        if (configuration == null) return;
        
        // Process providers
        if (configuration.getProviders() != null) {
            for (ProviderConfig provider : configuration.getProviders().values()) {
                if (provider.getEndpoint() != null) {
                    provider.setEndpoint(resolveVariables(provider.getEndpoint()));
                }
                if (provider.getBaseUrl() != null) {
                    provider.setBaseUrl(resolveVariables(provider.getBaseUrl()));
                }
            }
        }
        
        // Process models
        if (configuration.getModels() != null) {
            for (ModelConfig model : configuration.getModels()) {
                if (model.getDeploymentName() != null) {
                    model.setDeploymentName(resolveVariables(model.getDeploymentName()));
                }
            }
        }
    }
    
    /**
     * Resolve ${variable} patterns using AppRuntimeProperties
     */
    private String resolveVariables(String value) {
        // Values with no ${ are returned unchanged without scanning.
        if (value == null || !value.contains("${")) {
            return value;
        }
        
        String resolved = value;
        int startIdx = 0;
        
        // Example with a=host and b unset: "${a}/x/${b}" becomes "host/x/${b}"; the search
        // restarts at 0, finds ${b} at 7, its value is null, so the search resumes at 11 and ends.
        while ((startIdx = resolved.indexOf("${", startIdx)) != -1) {
            int endIdx = resolved.indexOf("}", startIdx);
            // An opening ${ with no later } ends the scan, leaving the rest of the text as
            // written.
            if (endIdx == -1) break;
            
            String varName = resolved.substring(startIdx + 2, endIdx);
            String varValue = AppRuntimeProperties.getProperty(varName);
            
            if (varValue != null) {
                // startIdx is not advanced here, so the inserted value is scanned again and any
                // ${...} inside it is expanded in turn.
                resolved = resolved.substring(0, startIdx) + varValue + resolved.substring(endIdx + 1);
            } else {
                // Unknown names stay in place and the search resumes after their closing brace.
                startIdx = endIdx + 1;
            }
        }
        
        return resolved;
    }
    
    /**
     * Get the full configuration
     */
    public AIModelConfiguration getConfiguration() {
        checkAndReloadIfModified(); // Auto-reload if file changed
        return configuration;
    }
    
    /**
     * Get model configuration by name
     */
    public ModelConfig getModelConfig(String modelName) {
        checkAndReloadIfModified(); // Auto-reload if file changed
        
        if (configuration == null) {
            return null;
        }
        
        // A null or blank name selects the default model; a non-blank name must match a model name
        // exactly, with no fallback to the default.
        if (modelName == null || modelName.trim().isEmpty()) {
            // Return default model
            ModelConfig defaultModel = getDefaultModel();
            if (defaultModel != null) {
                log.info("Using default model: " + defaultModel.getName() + 
                        " (provider: " + defaultModel.getProvider() + ")");
            } else {
                log.warn("No default model found - all providers may be disabled or missing API keys");
            }
            return defaultModel;
        }
        
        return configuration.findModelByName(modelName);
    }
    
    /**
     * Get default model configuration
     */
    public ModelConfig getDefaultModel() {
        // Unlike the other getters this does not check the file for changes; getModelConfig has
        // already done so when it calls this.
        if (configuration == null) return null;
        
        ModelConfig defaultModel = configuration.getDefaultModel();
        if (defaultModel != null) {
            log.debug("Default model selection: " + defaultModel.getName() + 
                    " from provider: " + defaultModel.getProvider());
        } else {
            // The loop below only logs why each provider was passed over, repeating the checks of
            // AIModelConfiguration.getDefaultModel; it does not change the returned value.
            log.debug("No default model found - checking enabled providers...");
            // Log why no default was found
            if (configuration.getProviders() != null) {
                for (Map.Entry<String, ProviderConfig> entry : configuration.getProviders().entrySet()) {
                    String provider = entry.getKey();
                    ProviderConfig config = entry.getValue();
                    
                    if (Boolean.FALSE.equals(config.getEnabled())) {
                        log.debug("Provider " + provider + " is explicitly disabled");
                        continue;
                    }
                    
                    String apiKeyProp = config.getApiKeyProperty();
                    if (apiKeyProp != null && !apiKeyProp.trim().isEmpty()) {
                        String apiKey = AppRuntimeProperties.getProperty(apiKeyProp);
                        if (apiKey == null || apiKey.trim().isEmpty()) {
                            log.debug("Provider " + provider + " API key not found for property: " + apiKeyProp);
                        } else {
                            log.debug("Provider " + provider + " is enabled but has no default model configured");
                        }
                    } else {
                        log.debug("Provider " + provider + " has no API key property configured");
                    }
                }
            }
        }
        return defaultModel;
    }
    
    /**
     * Get provider configuration
     */
    public ProviderConfig getProviderConfig(String providerName) {
        checkAndReloadIfModified(); // Auto-reload if file changed
        
        if (configuration == null || providerName == null) {
            return null;
        }
        
        return configuration.getProvider(providerName);
    }
    
    /**
     * Get API key for a provider with caching
     */
    public String getApiKey(String providerName) {
        // Check cache first
        String cachedKey = apiKeyCache.get(providerName);
        // A cache hit returns without checking the file, so an edited key property is picked up
        // here only after a reload or clearCache.
        if (cachedKey != null) {
            return cachedKey;
        }
        
        // Get from configuration
        ProviderConfig provider = getProviderConfig(providerName);
        // A provider absent from the configuration and one with no apiKeyProperty both reach the
        // warning below and return null.
        if (provider != null && provider.getApiKeyProperty() != null) {
            // First try AppRuntimeProperties (for properties files)
            String apiKey = AppRuntimeProperties.getProperty(provider.getApiKeyProperty());
            
            // If not found, try system properties
            if (apiKey == null || apiKey.trim().isEmpty()) {
                // System properties are only a fallback here; default-model selection reads
                // runtime properties alone, so a key present only as a system property does not
                // make its provider eligible there.
                apiKey = System.getProperty(provider.getApiKeyProperty());
            }
            
            // A missing or blank key is returned as found, null or whitespace, without caching, so
            // each call repeats both property lookups until a real value appears.
            if (apiKey != null && !apiKey.trim().isEmpty()) {
                // Cache the API key
                apiKeyCache.put(providerName, apiKey);
            } else {
                log.warn("API key not found for provider: " + providerName + 
                        " (property: " + provider.getApiKeyProperty() + ")");
            }
            return apiKey;
        }
        
        // Log when no property is configured
        log.warn("No API key property configured for provider: " + providerName);
        return null;
    }
    
    /**
     * Get effective temperature for a model
     */
    public Double getEffectiveTemperature(ModelConfig modelConfig, Double overrideTemperature) {
        // An explicit override wins even when it is 0.0; null from both sources lets the provider
        // default apply.
        if (overrideTemperature != null) {
            return overrideTemperature;
        }
        if (modelConfig != null && modelConfig.getTemperature() != null) {
            return modelConfig.getTemperature();
        }
        return null; // Let provider use its default
    }
    
    /**
     * Get effective max tokens for a model
     */
    public Integer getEffectiveMaxTokens(ModelConfig modelConfig, Integer overrideMaxTokens) {
        // Zero or negative counts are treated as unset: an override of 0 with a model value of
        // 4096 yields 4096, and 0 in both yields null.
        if (overrideMaxTokens != null && overrideMaxTokens > 0) {
            return overrideMaxTokens;
        }
        if (modelConfig != null && modelConfig.getMaxTokens() != null && modelConfig.getMaxTokens() > 0) {
            return modelConfig.getMaxTokens();
        }
        return null; // Let provider use its default
    }
    
    /**
     * Check if request/response logging is enabled for a provider
     */
    public boolean isLoggingEnabled(String providerName) {
        ProviderConfig provider = getProviderConfig(providerName);
        if (provider == null) {
            return false;
        }
        // Either flag set to true enables logging; null flags count as off, as does an unknown
        // provider.
        return Boolean.TRUE.equals(provider.getLogRequests()) || 
               Boolean.TRUE.equals(provider.getLogResponses());
    }
    
    /**
     * Clear cached API keys
     */
    public void clearCache() {
        // Only the key cache is emptied; the loaded configuration stays unchanged.
        apiKeyCache.clear();
        log.info("Cleared API key cache");
    }
}

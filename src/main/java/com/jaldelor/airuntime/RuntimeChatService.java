/*
 * Builds and caches LangChain4j chat and embedding models, and wraps embedding stores as content
 * retrievers for RAG. getChatModelByName reads the model, provider and API key settings from
 * AIModelConfigService, checks them, and resolves the effective temperature and max tokens. It
 * then hands off to createChatModel, which switches on the provider type to configure the matching
 * builder. The getChatModel overloads take the provider, model and key directly; the two-argument
 * form reads the key from a system property. Both chat paths share one static concurrent map,
 * embedding models have their own map, and clearCache empties both and reloads the configuration
 * so later calls rebuild from fresh settings.
 */
package com.jaldelor.airuntime;

import com.ibm.watsonx.ai.CloudRegion;
import com.jaldelor.airuntime.config.AIModelConfigService;
import com.jaldelor.airuntime.config.ModelConfig;
import com.jaldelor.airuntime.config.ProviderConfig;
import com.jaldelor.util.AppRuntimeProperties;

import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.model.anthropic.AnthropicChatModel;
import dev.langchain4j.model.azure.AzureOpenAiChatModel;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.model.googleai.GoogleAiGeminiChatModel;
import dev.langchain4j.model.openai.OpenAiChatModel;
import dev.langchain4j.model.openai.OpenAiEmbeddingModel;
import dev.langchain4j.model.watsonx.WatsonxChatModel;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.content.retriever.EmbeddingStoreContentRetriever;
import dev.langchain4j.store.embedding.EmbeddingStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runtime Chat service for managing LLM integrations with multiple providers
 * Supports OpenAI, Anthropic (Claude), Google (Gemini), and Azure OpenAI
 * Model configurations are managed through AIModelConfigService
 */
public class RuntimeChatService {
	
    private static final Logger log = Logger.getLogger(RuntimeChatService.class);

    // Cache for model instances to avoid recreation
    private static final Map<String, ChatModel> chatModels = new ConcurrentHashMap<>();
    /**
     * Keys here are built in getEmbeddingModel from provider, model name and dimensions. The chat
     * map above holds entries from both getChatModelByName and getChatModel under differently
     * shaped keys. Entries live for the JVM until clearCache runs.
     */
    private static final Map<String, EmbeddingModel> embeddingModels = new ConcurrentHashMap<>();

    // Provider types
    public static final String OPENAI = "openai";
    /**
     * Matched only in createChatModel, where it selects an OpenAI-compatible client aimed at an
     * endpoint read from application properties.
     */
    public static final String OPENAI_API = "openai-api";
    public static final String ANTHROPIC = "anthropic";
    public static final String GEMINI = "gemini";
    /**
     * Shares the Gemini builder with GEMINI in createChatModel; getChatModel has no case for it,
     * so it falls to that method's unsupported-provider error.
     */
    public static final String GOOGLE_GEMINI = "google-gemini";
    public static final String AZURE_OPENAI = "azure-openai";
    /**
     * Handled only by createChatModel; getChatModel and getApiKeyProperty have no watsonx case.
     */
    public static final String WATSONX = "watsonx";

	/**
	 * Name of the application property read in createChatModel to obtain the watsonx project id.
	 */
	public static final String WATSON_PROJECT_ID_PROP = "watonx_project_id";
    
    /**
     * Get a ChatModel by model name from configuration
     * 
     * @param modelName Model name from the model configuration (e.g., "GPT-4o", "Claude-4-Sonnet")
     * @param overrideTemperature Optional temperature override (null to use default)
     * @param overrideMaxTokens Optional max tokens override (null to use default)
     * @return ChatModel instance
     */
    public static ChatModel getChatModelByName(String modelName, Double overrideTemperature, Integer overrideMaxTokens) {
        // Validation runs in a fixed order (model config, provider enabled, API key), then
        // overrides are applied, and only then is the cache consulted, so a model is never
        // returned for a provider that is now disabled or has lost its key.
        AIModelConfigService configService = AIModelConfigService.getInstance();
        
        // Get model configuration
        ModelConfig modelConfig = configService.getModelConfig(modelName);
        // A missing model config is always an IllegalArgumentException; only the log level
        // differs, with a warning for a blank name and an error for a named model that was not
        // found.
        if (modelConfig == null) {
            if (modelName == null || modelName.trim().isEmpty()) {
                log.warn("No model name provided and no default model configured");
            } else {
                log.error("Model configuration not found for: " + modelName);
            }
            throw new IllegalArgumentException("Model configuration not found: " + modelName);
        }
        
        log.info("Loading model configuration: " + modelConfig.getName() + 
                 " (provider: " + modelConfig.getProvider() + ")");
        
        // Get provider configuration
        ProviderConfig providerConfig = configService.getProviderConfig(modelConfig.getProvider());
        // Boolean.TRUE.equals treats a null enabled flag as disabled, so a provider must be
        // switched on explicitly in its config.
        if (providerConfig == null || !Boolean.TRUE.equals(providerConfig.getEnabled())) {
            throw new IllegalStateException("Provider not configured or disabled: " + modelConfig.getProvider());
        }
        
        // Get API key
        String apiKey = configService.getApiKey(modelConfig.getProvider());
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalStateException("API key not configured for provider: " + modelConfig.getProvider());
        }
        
        // Apply overrides
        Double temperature = configService.getEffectiveTemperature(modelConfig, overrideTemperature);
        Integer maxTokens = configService.getEffectiveMaxTokens(modelConfig, overrideMaxTokens);
        
        // Check cache
        String cacheKey = modelConfig.getName() + ":" + temperature + ":" + maxTokens;
        // The key joins name, temperature and maxTokens, e.g. "GPT-4o:0.7:4000", or
        // "GPT-4o:null:null" when neither resolves, so each distinct override pair gets its own
        // instance. The key is built before createChatModel may force temperature to 1.0, so it
        // records the requested value.
        ChatModel cachedModel = chatModels.get(cacheKey);
        if (cachedModel != null) {
            log.debug("Returning cached chat model for: " + cacheKey);
            return cachedModel;
        }

        // Create model instance based on provider
        ChatModel chatModel = createChatModel(modelConfig, providerConfig, apiKey, temperature, maxTokens);
        
        // Cache the model
        chatModels.put(cacheKey, chatModel);
        log.info("Successfully initialized and cached chat model: " + cacheKey);
        
        return chatModel;
    }
    
    /**
     * Create a chat model instance based on provider configuration
     */
    private static ChatModel createChatModel(ModelConfig modelConfig, ProviderConfig providerConfig,
                                             String apiKey, Double temperature, Integer maxTokens) {
        // Lowercasing lets config types such as "OpenAI" or "Azure-OpenAI" match the lowercase
        // case labels below.
        String providerType = providerConfig.getType().toLowerCase();
        ChatModel chatModel = null;
        // In this path request and response logging follows the enable_llm_logging application
        // property, not the logger level that getChatModel uses.
        boolean enableLogging = AppRuntimeProperties.getProperty("enable_llm_logging").equals("true");
                
        try {
            switch (providerType) {
                case "openai":
                	// Model ids starting with "gpt-5" always get temperature 1.0, replacing both
                	// the configured value and any caller override.
                	if(modelConfig.getModelId()!=null && modelConfig.getModelId().startsWith("gpt-5")) {
                		temperature = 1.0;
                	}
                    OpenAiChatModel.OpenAiChatModelBuilder openAiBuilder = OpenAiChatModel.builder()
                            .apiKey(apiKey)
                            .modelName(modelConfig.getModelId())
                            .logRequests(enableLogging)
                            .logResponses(enableLogging);
                    
                    if (temperature != null) {
                        openAiBuilder.temperature(temperature);
                    }
                    if (maxTokens != null) {
                        // This client sets maxCompletionTokens; the openai-api case below sets
                        // maxTokens instead.
                        openAiBuilder.maxCompletionTokens(maxTokens);
                    }
                    // Each optional setting is applied only when present in the config, so absent
                    // values leave the library defaults in place.
                    if (providerConfig.getBaseUrl() != null) {
                        openAiBuilder.baseUrl(providerConfig.getBaseUrl());
                    }
                    if (providerConfig.getOrganizationId() != null) {
                        openAiBuilder.organizationId(providerConfig.getOrganizationId());
                    }
                    if (modelConfig.getTopP() != null) {
                        openAiBuilder.topP(modelConfig.getTopP());
                    }
                    if (modelConfig.getFrequencyPenalty() != null) {
                        openAiBuilder.frequencyPenalty(modelConfig.getFrequencyPenalty());
                    }
                    if (modelConfig.getPresencePenalty() != null) {
                        openAiBuilder.presencePenalty(modelConfig.getPresencePenalty());
                    }
                    chatModel = openAiBuilder.build();
                    break;
                
                case "anthropic":
                    AnthropicChatModel.AnthropicChatModelBuilder anthropicBuilder = AnthropicChatModel.builder()
                            .apiKey(apiKey)
                            .modelName(modelConfig.getModelId())
                            .logRequests(enableLogging)
                            .logResponses(enableLogging);
                    
                    if (temperature != null) {
                        anthropicBuilder.temperature(temperature);
                    }
                    if (maxTokens != null) {
                        anthropicBuilder.maxTokens(maxTokens);
                    }
                    if (providerConfig.getBaseUrl() != null) {
                        anthropicBuilder.baseUrl(providerConfig.getBaseUrl());
                    }
                    // The Anthropic API version string is passed through only when the provider
                    // config supplies one.
                    if (providerConfig.getAnthropicVersion() != null) {
                        anthropicBuilder.version(providerConfig.getAnthropicVersion());
                    }
                    if (modelConfig.getTopP() != null) {
                        anthropicBuilder.topP(modelConfig.getTopP());
                    }
                    if (modelConfig.getTopK() != null) {
                        anthropicBuilder.topK(modelConfig.getTopK());
                    }
                    chatModel = anthropicBuilder.build();
                    break;
                
                case OPENAI_API:
                	// getEndpoint holds the name of an application property, not a URL; both that
                	// name and the value it resolves to must be non-blank or an
                	// IllegalArgumentException is thrown.
                	if(providerConfig.getEndpoint()==null||providerConfig.getEndpoint().trim().isEmpty()) {
        				throw new IllegalArgumentException("Azure OpenAI endpoint not configured");
        			}
                	 String endpoint = AppRuntimeProperties.getProperty(providerConfig.getEndpoint());
        	            if (endpoint == null || endpoint.trim().isEmpty()) {
        	                throw new IllegalArgumentException("endpoint not configured for provider of: " + modelConfig.getModelId());
        	            }

                	OpenAiChatModel.OpenAiChatModelBuilder openaiAPIModel = OpenAiChatModel.builder()
        					.baseUrl(endpoint)
        					.apiKey(apiKey)
        					.logRequests(enableLogging)
        	                .logResponses(enableLogging)
        	                .modelName(modelConfig.getModelId());
        			
        			if (temperature != null) {
        				openaiAPIModel.temperature(temperature);
        			}
        			if (maxTokens != null) {
        				// Output length here is set with maxTokens rather than the
        				// maxCompletionTokens used by the plain openai case.
        				openaiAPIModel.maxTokens(maxTokens);
        			}
        			chatModel = openaiAPIModel.build();
        			break;
        			
                case AZURE_OPENAI:
                	if(providerConfig.getEndpoint()==null||providerConfig.getEndpoint().trim().isEmpty()) {
        				throw new IllegalArgumentException("Azure OpenAI endpoint not configured");
        			}
                	// As with openai-api, the provider endpoint is a property name; e.g. an
                	// endpoint of "azure_openai_url" makes the builder use that property's value.
                	String azureendpoint = AppRuntimeProperties.getProperty(providerConfig.getEndpoint());
        			if (azureendpoint == null || azureendpoint.trim().isEmpty()) {
        				throw new IllegalArgumentException("Azure OpenAI endpoint not configured");
        			}
        			AzureOpenAiChatModel.Builder azureBuilder = AzureOpenAiChatModel.builder()
        					.endpoint(azureendpoint)
        					.apiKey(apiKey)
        					.logRequestsAndResponses(enableLogging);
        			
        			if (temperature != null) {
        				azureBuilder.temperature(temperature);
        			}
        			if (maxTokens != null) {
        				azureBuilder.maxTokens(maxTokens);
        			}
        			// For Azure OpenAI, set deploymentName from config or fallback to modelId
        			String deploymentName = modelConfig.getDeploymentName();
        			// A blank deployment name falls back to the model id, so modelId "gpt-4o" with
        			// no deploymentName targets deployment "gpt-4o".
        			if (deploymentName == null || deploymentName.trim().isEmpty()) {
        				deploymentName = modelConfig.getModelId();
        			}
        			azureBuilder.deploymentName(deploymentName);
        			
        			chatModel = azureBuilder.build();
        			break;
                
                case GEMINI:
                case GOOGLE_GEMINI:
                	  // "gemini" and "google-gemini" share this builder. Only temperature and the
                	  // base URL are passed; maxTokens, topP and topK are not applied.
                	  GoogleAiGeminiChatModel.GoogleAiGeminiChatModelBuilder geminiBuilder = GoogleAiGeminiChatModel.builder()
                              .apiKey(apiKey)
                              .modelName(modelConfig.getModelId())
                              .logRequests(enableLogging)
                              .logResponses(enableLogging);
                      
                      if (temperature != null) {
                          geminiBuilder.temperature(temperature);
                      }
                      if (providerConfig.getBaseUrl() != null) {
                          geminiBuilder.baseUrl(providerConfig.getBaseUrl());
                      }
                      
                      chatModel = geminiBuilder.build();
                      break;
                
                case WATSONX:
                    // The project id comes from application properties, not the provider config.
                    // The region is Dallas unless the provider config names a base URL.
                    String projectID = AppRuntimeProperties.getProperty(WATSON_PROJECT_ID_PROP);
                    
                    WatsonxChatModel.Builder watsonBuilder = WatsonxChatModel.builder()
                            .baseUrl(CloudRegion.DALLAS)
                            .apiKey(apiKey)
                            .projectId(projectID)
                            .logRequests(enableLogging)
                            .logResponses(enableLogging)
                            .modelName(modelConfig.getModelId());
                    
                    if (temperature != null) {
                        watsonBuilder.temperature(temperature);
                    }
                    if (maxTokens != null) {
                        watsonBuilder.maxOutputTokens(maxTokens);
                    }
                    if (providerConfig.getBaseUrl() != null) {
                        watsonBuilder.baseUrl(providerConfig.getBaseUrl());
                    }
                    
                    chatModel = watsonBuilder.build();
                    break;
                
                default:
                    throw new IllegalArgumentException("Unsupported provider type: " + providerType);
            }
            
            return chatModel;
        } catch (Exception e) {
            // Every failure inside the switch, including the unsupported-type and endpoint checks,
            // is logged and rethrown as RuntimeException with the cause attached, so callers see
            // RuntimeException rather than IllegalArgumentException.
            log.error("Failed to create chat model for: " + modelConfig.getName(), e);
            throw new RuntimeException("Failed to create chat model: " + e.getMessage(), e);
        }
    }
    

    /**
     * Get a ChatModel instance for the specified provider and model
     * 
     * @param provider The LLM provider: "openai", "anthropic", "gemini", "azure-openai"
     * @param model Model name like "gpt-4o", "claude-3.5-sonnet", "gemini-pro"
     * @param apiKey API key for the provider
     * @param temperature Temperature setting (0.0 - 2.0)
     * @param maxTokens Maximum tokens for response
     * @return ChatModel instance
     */
    public static ChatModel getChatModel(String provider, String model, String apiKey, Double temperature, Integer maxTokens) {
    	  // The key is provider and model only, so a later call with the same pair returns the
    	  // first instance whatever apiKey, temperature or maxTokens it passes. The provider keeps
    	  // the caller's case: "OpenAI:gpt-4o" and "openai:gpt-4o" are separate entries.
    	  String cacheKey = provider + ":" + model;
          ChatModel chatModel = chatModels.get(cacheKey);
          
          if (chatModel != null) {
              log.debug("Returning cached chat model for: " + cacheKey);
              return chatModel;
          }
          
          log.debug("Initializing new chat model for provider: " + provider + ", model: " + model);
          
          try {
              
        	  // Logged at info on every cache miss, to show whether the debug-based request
        	  // logging below will be active.
        	  log.info("Debug logging enabled? " + log.isDebugEnabled());

            // A null provider reaches this line and throws NullPointerException, which the catch
            // below wraps like any other failure.
            switch (provider.toLowerCase()) {
                case OPENAI:
                	if(model.startsWith("gpt-5")) {
                		temperature = 1.0;
                	}
                    // Null temperature and maxTokens fall back to 0.7 and 4000, the same defaults
                    // used for Anthropic and Azure below.
                    chatModel = OpenAiChatModel.builder()
                        .apiKey(apiKey)
                        .modelName(model)
                        .temperature(temperature != null ? temperature : 0.7)
                        .maxCompletionTokens(maxTokens != null ? maxTokens : 4000)
                        .logRequests(log.isDebugEnabled() || log.getEffectiveLevel().equals(Level.DEBUG))
                        .logResponses(log.isDebugEnabled() || log.getEffectiveLevel().equals(Level.DEBUG))
                        .build();
                    break;
                
                case ANTHROPIC:
                    chatModel = AnthropicChatModel.builder()
                        .apiKey(apiKey)
                        .modelName(model)
                        .temperature(temperature != null ? temperature : 0.7)
                        .maxTokens(maxTokens != null ? maxTokens : 4000)
                        .logRequests(log.isDebugEnabled())
                        .logResponses(log.isDebugEnabled())
                        .build();
                    break;

                case GEMINI:
                    break;
                    
                case AZURE_OPENAI:
                    // Unlike createChatModel, the Azure endpoint comes from the fixed property
                    // azure_openai_url, and the model argument is used as the deployment name.
                    String endpoint = AppRuntimeProperties.getProperty("azure_openai_url");
                    if (endpoint == null) {
                        throw new IllegalArgumentException("Azure OpenAI endpoint not configured");
                    }
                    chatModel = AzureOpenAiChatModel.builder()
                        .endpoint(endpoint)
                        .apiKey(apiKey)
                        .deploymentName(model)
                        .temperature(temperature != null ? temperature : 0.7)
                        .maxTokens(maxTokens != null ? maxTokens : 4000)
                        .logRequestsAndResponses(log.isDebugEnabled())
                        .build();
                    break;
                    
                default:
                    throw new IllegalArgumentException("Unsupported LLM provider: " + provider);
            }
            
            // Only reached when the switch finished without throwing; a failure leaves the map
            // untouched.
            chatModels.put(cacheKey, chatModel);
            log.info("Successfully initialized chat model for: " + cacheKey);
            return chatModel;
            
        } catch (Exception e) {
            log.error("Failed to initialize chat model for provider: " + provider, e);
            throw new RuntimeException("Failed to initialize chat model: " + e.getMessage(), e);
        }
    }
    
    /**
     * Get a ChatModel instance using the API key from system properties
     */
    public static ChatModel getChatModel(String provider, String model) {
        // The key is looked up in JVM system properties, not AppRuntimeProperties; e.g. provider
        // "anthropic" reads "anthropic.api.key".
        String apiKeyProperty = getApiKeyProperty(provider);
        String apiKey = System.getProperty(apiKeyProperty);
        
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalStateException("API key not found for provider: " + provider + 
                ". Please set system property: " + apiKeyProperty);
        }
        
        // Passing null temperature and maxTokens makes the full overload apply its 0.7 and 4000
        // defaults on first build.
        return getChatModel(provider, model, apiKey, null, null);
    }
    
    /**
     * Get an EmbeddingModel for vector generation using OpenAI
     * @param modelName The embedding model name (default: text-embedding-3-large)
     * @param apiKey OpenAI API key
     * @param dimensions Vector dimensions (default: 1024)
     * @param logRequests Whether to log requests and responses (default: debug logging state)
     * @return EmbeddingModel instance
     */
    public static EmbeddingModel getEmbeddingModel(String modelName, String apiKey, Integer dimensions,Boolean logRequests) {
        // The key uses the raw arguments, so a null modelName or dimensions gives
        // "openai:null:null" even though the built model uses the defaults. logRequests is not
        // part of the key, so a cached instance keeps its original logging setting.
        String cacheKey = OPENAI + ":" + modelName + ":" + dimensions;
        EmbeddingModel embeddingModel = embeddingModels.get(cacheKey);
        
        if (embeddingModel != null) {
            log.debug("Returning cached embedding model for: " + cacheKey);
            return embeddingModel;
        }
        
        log.debug("Initializing new embedding model: " + modelName);
        
        try {
            // Null arguments fall back to text-embedding-3-large, 1024 dimensions, and logging
            // that follows whether debug is enabled.
            embeddingModel = OpenAiEmbeddingModel.builder()
                .apiKey(apiKey)
                .modelName(modelName != null ? modelName : "text-embedding-3-large")
                .dimensions(dimensions != null ? dimensions : 1024)
                .logRequests((logRequests != null ? logRequests : log.isDebugEnabled()))
                .logResponses((logRequests != null ? logRequests : log.isDebugEnabled()))
                .build();
            
            embeddingModels.put(cacheKey, embeddingModel);
            log.info("Successfully initialized embedding model: " + cacheKey);
            return embeddingModel;
            
        } catch (Exception e) {
            log.error("Failed to initialize embedding model: " + modelName, e);
            throw new RuntimeException("Failed to initialize embedding model: " + e.getMessage(), e);
        }
    }
    
    /**
     * Get a default EmbeddingModel using settings from properties
     * @return EmbeddingModel instance
     */
    public static EmbeddingModel getDefaultEmbeddingModel() {
        // Read from JVM system properties, matching the key name getApiKeyProperty returns for
        // "openai".
        String apiKey = System.getProperty("openai.api.key");
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalStateException("OpenAI API key not found. Please set system property: openai.api.key");
        }
        
        // Produces the cache key "openai:text-embedding-3-large:1024", so an explicit
        // getEmbeddingModel call with those arguments shares this instance.
        return getEmbeddingModel("text-embedding-3-large", apiKey, 1024, null);
    }
    
    /**
     * Create a ContentRetriever for vector search with an embedding store
     * @param embeddingStore The embedding store to retrieve from
     * @param embeddingModel The embedding model to use for vector encoding
     * @param maxResults Maximum number of results to return
     * @param minScore Minimum similarity score (0.0 - 1.0)
     * @return ContentRetriever for RAG
     */
    public static ContentRetriever createContentRetriever(
            EmbeddingStore<TextSegment> embeddingStore,
            EmbeddingModel embeddingModel,
            int maxResults,
            double minScore) {
        
        // Each call builds a new, uncached retriever that returns at most maxResults store matches
        // scoring at least minScore against the embedded query.
        return EmbeddingStoreContentRetriever.builder()
            .embeddingStore(embeddingStore)
            .embeddingModel(embeddingModel)
            .maxResults(maxResults)
            .minScore(minScore)
            .build();
    }
    
    /**
     * Create a ContentRetriever with default settings
     * @param embeddingStore The embedding store to retrieve from
     * @param embeddingModel The embedding model to use
     * @return ContentRetriever with default settings (maxResults=7, minScore=0.6)
     */
    public static ContentRetriever createContentRetriever(
            EmbeddingStore<TextSegment> embeddingStore,
            EmbeddingModel embeddingModel) {
        
        // Delegates with fixed limits, so every retriever made this way has identical search
        // settings.
        return createContentRetriever(embeddingStore, embeddingModel, 7, 0.6);
    }
    
    /**
     * Clear all cached model instances and reload configuration
     */
    public static void clearCache() {
        // The model maps are emptied before the config reload so that no instance built from old
        // settings survives for the next lookup.
        chatModels.clear();
        embeddingModels.clear();
        
        // Reload AI model configuration
        AIModelConfigService.getInstance().reloadConfiguration();
        // Clears the config service's own cache after the reload, so the next getModelConfig and
        // getApiKey calls read the reloaded values.
        AIModelConfigService.getInstance().clearCache();
        
        log.info("Cleared chat and embedding model cache and reloaded configuration");
    }
    
    /**
     * Reinitialize the RuntimeChatService - clears caches and reloads config
     */
    public static void reinitialize() {
        log.info("Reinitializing RuntimeChatService - clearing all caches and reloading configuration");
        // Delegates to clearCache; adding steps here keeps clearCache's own order intact.
        clearCache();
    }
    
    /**
     * Get the API key property name for a provider
     */
    private static String getApiKeyProperty(String provider) {
        // Unknown providers keep the caller's case in the default branch, so "WatsonX" maps to
        // "WatsonX.api.key" while "OpenAI" maps to "openai.api.key".
        switch (provider.toLowerCase()) {
            case OPENAI:
                return "openai.api.key";
            case ANTHROPIC:
                return "anthropic.api.key";
            case GEMINI:
                return "gemini.api.key";
            case AZURE_OPENAI:
                return "azure.openai.api.key";
            default:
                return provider + ".api.key";
        }
    }
}

package com.jaldelor.airuntime;

import com.jaldelor.appmodel.AIProperties;
import com.jaldelor.util.AppRuntimeProperties;

import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.model.cohere.CohereScoringModel;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.model.scoring.ScoringModel;
import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;
import dev.langchain4j.store.embedding.EmbeddingStore;
import dev.langchain4j.store.embedding.chroma.ChromaApiVersion;
import dev.langchain4j.store.embedding.chroma.ChromaEmbeddingStore;
import dev.langchain4j.store.embedding.inmemory.InMemoryEmbeddingStore;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Loads and configures content retrievers from persisted embedding stores
 * (file-based in-memory stores or Chroma collections).
 */
public class ContentRetrieverLoader {

	private static final Logger log = Logger.getLogger(ContentRetrieverLoader.class);

	/**
	 * Loads a content retriever from AIProperties configuration.
	 * Supports both file-based (inmemory) and Chroma stores based on embedding_store_type property.
	 * Configures reranking if enabled in aiProperties.
	 * 
	 * @param aiProperties The AI properties containing content retriever configuration
	 * @param embeddingStoresPath Path to the embedding stores directory (used only for inmemory type)
	 * @return ContentRetriever instance or null if loading fails
	 */
	public static ContentRetriever loadContentRetriever(AIProperties aiProperties, String embeddingStoresPath) {
		// Null properties return null without logging. Null is this method's only failure signal.
		if (aiProperties == null) {
			return null;
		}

		String contentRetrieverName = aiProperties.getContentRetriever();
		if (contentRetrieverName == null || contentRetrieverName.trim().isEmpty()) {
			log.debug("No content retriever configured");
			return null;
		}

		// Sanitize the content retriever name for filesystem or Chroma collection
		contentRetrieverName = StringUtils.replace(contentRetrieverName, ".", "_");

		try {
			// Get embedding store type from properties
			String embeddingStoreType = AppRuntimeProperties.getProperty("embedding_store_type", "inmemory");
			
			EmbeddingStore<TextSegment> embeddingStore = null;
			
			// Any value other than "chroma", compared ignoring case, takes the file-store branch.
			// This includes the "inmemory" default and unknown values.
			if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
				// Load from Chroma
				log.info("Loading content retriever from Chroma");
				
				// These properties are global. When chroma.collection.name is set, every retriever
				// name resolves to that same collection; the sanitized name is used only when it
				// is unset.
				String chromaUrl = AppRuntimeProperties.getProperty("chroma_url", "http://localhost:8000");
				
				// Try to get collection name from properties, fall back to content retriever name
				String chromaCollectionName = AppRuntimeProperties.getProperty("chroma.collection.name", contentRetrieverName);
				
				embeddingStore = (EmbeddingStore<TextSegment>) ChromaEmbeddingStore.builder()
						.apiVersion(ChromaApiVersion.V2)
						.baseUrl(chromaUrl)
						.tenantName("default_tenant")
						.databaseName("default_database")
						.collectionName(chromaCollectionName)
						.build();
				
				log.info("Connected to Chroma collection: " + chromaCollectionName);
				
			} else {
				// Load from file (default)
				if (embeddingStoresPath == null) {
					log.error("Embedding stores path not provided");
					return null;
				}

				// Dots in the name were replaced with underscores above. A retriever named
				// "kb.sales" is therefore read from "kb_sales.bin" in embeddingStoresPath.
				File storeFile = new File(embeddingStoresPath, contentRetrieverName + ".bin");
				if (!storeFile.exists()) {
					log.warn("Content retriever file not found: " + storeFile.getPath());
					return null;
				}

				log.info("Loading content retriever from: " + storeFile.getPath());
				embeddingStore = (EmbeddingStore<TextSegment>) InMemoryEmbeddingStore.fromFile(storeFile.getPath());
			}

			// Create embedding model for queries
			EmbeddingModel embeddingModel = createEmbeddingModel(aiProperties);
			// A missing embedding model aborts the load even though the store is already open,
			// because queries cannot be embedded without it.
			if (embeddingModel == null) {
				log.warn("Failed to create embedding model, content retriever not loaded");
				return null;
			}

			// Create the content retriever
			int maxResults = (aiProperties.getMaxCRResults() != null && aiProperties.getMaxCRResults() > 0)
					? aiProperties.getMaxCRResults() : 7;

			// Determine if reranking is enabled
			boolean enableReranking = (aiProperties.getEnableReranking() != null && aiProperties.getEnableReranking());

			// If reranking is enabled, fetch more candidates
			int fetchCount = maxResults;
			// With reranking on, the vector search returns fetchCount candidates, and the wrapper
			// below cuts them back to maxResults. For example, maxResults 7 with multiplier 3.0
			// fetches 21, and multiplier 1.5 fetches 10 because the cast truncates 10.5. A
			// multiplier below 1.0 fetches fewer than maxResults.
			if (enableReranking) {
				double multiplier = (aiProperties.getRerankingFetchMultiplier() != null) 
						? aiProperties.getRerankingFetchMultiplier() : 3.0;
				fetchCount = (int) (maxResults * multiplier);
				log.info("Reranking enabled: fetching " + fetchCount + " candidates to rerank to " + maxResults);
			}
			
			ContentRetriever contentRetriever = RuntimeChatService.createContentRetriever(
					embeddingStore, 
					embeddingModel, 
					fetchCount,
					aiProperties.getContentRetrieverMinScore()
					);

			// Wrap the retriever; result previews are computed but not used
			final ContentRetriever delegate = contentRetriever;
			contentRetriever = new ContentRetriever() {
				@Override
				public List<Content> retrieve(Query query) {
					List<Content> results = delegate.retrieve(query);
					
					if (results != null && !results.isEmpty()) {
						for (int i = 0; i < results.size(); i++) {
							Content content = results.get(i);
							String text = (content.textSegment() != null) ? content.textSegment().text() : "NULL";
							if (text != null && text.length() > 0) {
								text.substring(0, Math.min(500, text.length()));
							}
						}
					}
					
					return results;
				}
			};

			// Wrap with SmartContentRetriever if enabled
			boolean useSmartRetriever = (aiProperties.getUseSmartRetriever() != null && aiProperties.getUseSmartRetriever());
			// Wrapping order matters. The Smart retriever wraps the vector search, and the rerank
			// wrapper added below wraps the Smart retriever. So reranking sees Smart's output and
			// is the outermost call.
			if (useSmartRetriever) {
				log.info("Smart retriever enabled - wrapping with intelligent features");
				contentRetriever = new SmartContentRetriever(contentRetriever, embeddingStore);
			}

			// Wrap with reranking if enabled
			if (enableReranking) {
				// Check if Cohere reranking should be used
				boolean useCohereReranking = "true".equalsIgnoreCase(AppRuntimeProperties.getProperty("cohere_reranking_enabled", "false"));
				
				// Both failure paths below clear useCohereReranking: an exception while building
				// the Cohere model, or a blank cohere_api_key. The SimpleReranker block then still
				// runs, so enabled reranking always ends with exactly one rerank wrapper.
				if (useCohereReranking) {
					log.info("Cohere reranking enabled");
					
					// Initialize Cohere scoring model
					String cohereApiKey = AppRuntimeProperties.getProperty("cohere_api_key");
					if (cohereApiKey != null && !cohereApiKey.trim().isEmpty()) {
						try {
							// Get optional Cohere configuration
							String cohereBaseUrl = AppRuntimeProperties.getProperty("cohere_base_url");
							String cohereModelName = AppRuntimeProperties.getProperty("cohere_rerank_model", "rerank-english-v3.0");
							String timeoutStr = AppRuntimeProperties.getProperty("cohere_timeout_seconds");
							Integer cohereTimeout = null;
							// An unparsable timeout is logged and dropped, so no timeout is set on
							// the builder.
							if (timeoutStr != null && !timeoutStr.trim().isEmpty()) {
								try {
									cohereTimeout = Integer.parseInt(timeoutStr);
								} catch (NumberFormatException e) {
									log.warn("Invalid cohere_timeout_seconds value: " + timeoutStr);
								}
							}
							// One flag turns on both request and response logging for Cohere
							// calls.
							Boolean cohereLogRequests = "true".equalsIgnoreCase(AppRuntimeProperties.getProperty("cohere_log_requests", "false"));
							
							ScoringModel cohereScoringModel;
							CohereScoringModel.CohereScoringModelBuilder cohereBuilder = CohereScoringModel.builder()
									.apiKey(cohereApiKey)
									.modelName(cohereModelName)
									.logRequests(cohereLogRequests)
									.logResponses(cohereLogRequests);
							
							if (cohereBaseUrl != null && !cohereBaseUrl.trim().isEmpty()) {
								cohereBuilder.baseUrl(cohereBaseUrl);
							}
							if (cohereTimeout != null) {
								cohereBuilder.timeout(Duration.ofSeconds(cohereTimeout));
							}
							
							cohereScoringModel = cohereBuilder.build();
							
							// Wrap with Cohere reranking
							contentRetriever = new CohereRerankingContentRetriever(
									contentRetriever,
									cohereScoringModel,
									maxResults
									);
							log.info("Cohere reranking wrapper applied with model: " + AppRuntimeProperties.getProperty("cohere_rerank_model", "rerank-english-v3.0"));
							
						} catch (Exception e) {
							log.error("Failed to initialize Cohere reranking, falling back to SimpleReranker", e);
							useCohereReranking = false;
						}
					} else {
						log.error("Cohere API key not found, falling back to SimpleReranker");
						useCohereReranking = false;
					}
				}
				
				// If Cohere is not used, fall back to SimpleReranker
				if (!useCohereReranking) {
					double vectorWeight = (aiProperties.getRerankingVectorWeight() != null) 
							? aiProperties.getRerankingVectorWeight() : 0.7;
					SimpleReranker reranker = new SimpleReranker(vectorWeight);
					// The multiplier passed here is only reported in the wrapper's log. The
					// candidate count was already fixed by fetchCount when the vector retriever
					// was built.
					contentRetriever = new RerankingContentRetriever(
							contentRetriever,
							reranker,
							maxResults,
							(aiProperties.getRerankingFetchMultiplier() != null) ? aiProperties.getRerankingFetchMultiplier() : 3.0
							);
					log.info("SimpleReranker wrapper applied with algorithm: " + 
							((aiProperties.getRerankingAlgorithm() != null) ? aiProperties.getRerankingAlgorithm() : "bm25"));
				}
			}

			log.info("Content retriever '" + contentRetrieverName + "' loaded successfully" + 
					(enableReranking ? " (with reranking)" : ""));
			return contentRetriever;

		} catch (Exception e) {
			// Any failure is logged and reported as null, the same result as "not configured".
			// This includes reading the .bin file and building the Chroma client.
			log.error("Failed to load content retriever: " + contentRetrieverName, e);
			return null;
		}
	}

	/**
	 * Creates an embedding model for query embeddings from the configured
	 * embedding model name and dimensions.
	 * 
	 * @param aiProperties The AI properties containing embedding model configuration
	 * @return EmbeddingModel instance or null if creation fails
	 */
	private static EmbeddingModel createEmbeddingModel(AIProperties aiProperties) {
		try {
			// Read API key from properties
			String apiKey = AppRuntimeProperties.getProperty("openai_api_key");
			// The key is looked up in order: openai_api_key, then openai.api.key, then the JVM
			// system property openai.api.key. An empty value counts as missing.
			if (apiKey == null || apiKey.isEmpty()) {
				// Try alternate key names
				apiKey = AppRuntimeProperties.getProperty("openai.api.key");
				if (apiKey == null || apiKey.isEmpty()) {
					// Try system properties as last resort
					apiKey = System.getProperty("openai.api.key");
				}
			}
			
			if (apiKey == null || apiKey.isEmpty()) {
				log.error("OpenAI API key not found in properties");
				return null;
			}
			
			// Get model name from properties
			String modelName = aiProperties.getEmbeddingModel();
			// Query vectors are compared with the stored vectors, so model and dimensions have to
			// be the ones the store was built with. The defaults are text-embedding-3-large and
			// 1024, and non-positive dimensions also fall back to 1024.
			if (modelName == null || modelName.isEmpty()) {
				modelName = "text-embedding-3-large";
			}
			
			// Get dimensions with default
			Integer dimensions = aiProperties.getEmbeddingModelDimensions();
			if (dimensions == null || dimensions <= 0) {
				dimensions = 1024;
			}
			
			// Get log requests setting
			Boolean logRequests = aiProperties.getLogRequests();
			if (logRequests == null) {
				logRequests = false;
			}
			
			return RuntimeChatService.getEmbeddingModel(modelName, apiKey, dimensions, logRequests);
			
		} catch (Exception e) {
			log.error("Failed to create embedding model", e);
			return null;
		}
	}

	/**
	 * Loads a content retriever with custom embedding model parameters.
	 * 
	 * @param contentRetrieverName Name of the content retriever file (without .bin extension)
	 * @param embeddingStoresPath Path to the embedding stores directory
	 * @param modelName OpenAI embedding model name
	 * @param dimensions Embedding model dimensions
	 * @param maxResults Maximum number of results to retrieve
	 * @param minScore Minimum similarity score threshold
	 * @param logRequests Whether to enable request logging
	 * @return ContentRetriever instance or null if loading fails
	 */
	public static ContentRetriever loadContentRetriever(
			String contentRetrieverName,
			String embeddingStoresPath,
			String modelName,
			int dimensions,
			int maxResults,
			double minScore,
			boolean logRequests) {

		log.info("Loading content retriever '" + contentRetrieverName + "' from: " + embeddingStoresPath);

		// Unlike the AIProperties overload, this one keeps dots in the name and logs before
		// validating it. It also adds no smart or reranking wrapper.
		if (contentRetrieverName == null || contentRetrieverName.trim().isEmpty()) {
			return null;
		}

		try {
			String embeddingStoreType = AppRuntimeProperties.getProperty("embedding_store_type", "inmemory");
			
			EmbeddingStore<TextSegment> embeddingStore = null;
			
			if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
				String chromaUrl = AppRuntimeProperties.getProperty("chroma_url", "http://localhost:8000");
				String chromaCollectionName = AppRuntimeProperties.getProperty("chroma.collection.name", contentRetrieverName);
				
				embeddingStore = (EmbeddingStore<TextSegment>) ChromaEmbeddingStore.builder()
						.apiVersion(ChromaApiVersion.V2)
						.baseUrl(chromaUrl)
						.tenantName("default_tenant")
						.databaseName("default_database")
						.collectionName(chromaCollectionName)
						.build();
				
				log.info("Connected to Chroma collection: " + chromaCollectionName);
			} else {
				// A null embeddingStoresPath makes File resolve the name against the working
				// directory.
				File storeFile = new File(embeddingStoresPath, contentRetrieverName + ".bin");
				if (!storeFile.exists()) {
					log.warn("Content retriever file not found: " + storeFile.getPath());
					return null;
				}
				embeddingStore = (EmbeddingStore<TextSegment>) InMemoryEmbeddingStore.fromFile(storeFile.getPath());
			}

			// Read API key from properties
			String apiKey = AppRuntimeProperties.getProperty("openai_api_key");
			// Only these two property names are consulted here; the JVM system property is not.
			if (apiKey == null || apiKey.isEmpty()) {
				apiKey = AppRuntimeProperties.getProperty("openai.api.key");
			}
			
			if (apiKey == null || apiKey.isEmpty()) {
				log.error("OpenAI API key not found");
				return null;
			}
			
			EmbeddingModel embeddingModel = RuntimeChatService.getEmbeddingModel(
					modelName, 
					apiKey,
					dimensions,
					logRequests
					);

			// maxResults and minScore are passed through unchecked. The AIProperties overload
			// replaces a non-positive maxResults with 7.
			return RuntimeChatService.createContentRetriever(
					embeddingStore, 
					embeddingModel, 
					maxResults,
					minScore
					);

		} catch (Exception e) {
			log.error("Failed to load content retriever: " + contentRetrieverName, e);
			return null;
		}
	}
}

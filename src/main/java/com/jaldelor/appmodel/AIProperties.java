/*
 * Holds an app's AI settings as a plain bean that Gson reads from and writes to JSON, with one
 * private field and one getter/setter pair per setting. Each JSON key is fixed by its
 * @SerializedName value, so renaming a Java field alone does not change the key. No method
 * validates or combines values, so any range or consistency rule must be enforced by the code that
 * reads the settings. Because the class is Serializable, the tools list, document processing
 * config and agent config must be serializable or null for Java serialization of an instance to
 * succeed.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.airuntime.AITool;
import com.jaldelor.airuntime.agent.AgentConfig;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Gson creates instances through the implicit no-argument
 * constructor. Every field initializer below therefore stays in force when its key is absent from
 * the JSON.
 */
public class AIProperties implements Serializable {

	/**
	 * Has no initializer, so it stays null until it is set or read from JSON.
	 */
	@SerializedName("llmProvider")
	@Expose
	private String llmProvider;
	/**
	 * Starts as an empty string rather than null, so a reader that gets no JSON value sees "".
	 */
	@SerializedName("llmModel")
	@Expose
	private String llmModel = "";
	@SerializedName("contentRetriever")
	@Expose
	private String contentRetriever;
	/**
	 * The default of 0.5 applies only when the key is missing. An explicit JSON null sets this
	 * boxed Double to null instead.
	 */
	@SerializedName("contentRetrieverMinScore")
	@Expose
	private Double contentRetrieverMinScore = .5;
	/**
	 * These limits are boxed Integers, so a getter can return null after setX(null) or an explicit
	 * JSON null. Unboxing that result into an int throws a NullPointerException.
	 */
	@SerializedName("maxTokens")
	@Expose
	private Integer maxTokens = 8000;
	@SerializedName("maxCRResults")
	@Expose
	private Integer maxCRResults = 7;
	@SerializedName("maxChatHistoryMessages")
	@Expose
	private Integer maxChatHistoryMessages = 15;
	@SerializedName("temperature")
	@Expose
	private Double temperature = 1.0;
	@SerializedName("embeddingStoreName")
	@Expose
	private String embeddingStoreName;
	@SerializedName("embeddingStoreLocation")
	@Expose
	private String embeddingStoreLocation;
    /**
     * Neither setter checks chunkSize against overlapSize, for example that the overlap stays
     * below the chunk size, so any such limit must be enforced where the values are used.
     */
    @SerializedName("chunkSize")
    @Expose
    private Integer chunkSize = 2000;
    @SerializedName("overlapSize")
    @Expose
    private Integer overlapSize = 200;
    @SerializedName("chunkDelimiter")
    @Expose
    private String chunkDelimiter = "====";
    /**
     * The model name and its dimension count are stored separately, and setting one does not
     * update the other.
     */
    @SerializedName("embeddingModel")
    @Expose
    private String embeddingModel = "text-embedding-3-large";
    @SerializedName("embeddingModelDimensions")
    @Expose
    private Integer embeddingModelDimensions = 1024;
    @SerializedName("logRequests")
    @Expose 
    private Boolean logRequests = false; 
    /**
     * The reranking flag defaults to false.
     */
    @SerializedName("enableReranking")
    @Expose 
    private Boolean enableReranking = false; 
    @SerializedName("rerankingAlgorithm")
    @Expose 
    private String rerankingAlgorithm = "bm25";
    /**
     * The weight and the multiplier are kept whatever enableReranking holds. This class neither
     * clears nor checks them when reranking is off.
     */
    @SerializedName("rerankingVectorWeight")
    @Expose 
    private Double rerankingVectorWeight = 0.7;
    @SerializedName("rerankingFetchMultiplier")
    @Expose 
    private Double rerankingFetchMultiplier = 3.0;
    /**
     * Has no initializer, so getTools returns null rather than an empty list until it is set. The
     * setter stores the caller's list reference itself, so later changes to that list show through
     * the getter.
     */
    @SerializedName("tools")
    @Expose 
    private List<AITool> tools;
    @SerializedName("parseJson")
    @Expose 
    private Boolean parseJson = false; 
    /**
     * Starts null, as agentConfig does, so callers must handle a missing nested config.
     */
    @SerializedName("documentProcessing")
    @Expose
    private DocumentProcessingConfig documentProcessing;
    /**
     * This field and useSessionChatHistory are primitive ints rather than Booleans, so they
     * default to 0 and can never be null. An explicit JSON null leaves the 0 in place, while a
     * JSON true or false makes Gson throw a JsonSyntaxException.
     */
    @SerializedName("hideJSONMarkdown")
    @Expose
    private int hideJSONMarkdown = 0;
    @SerializedName("useSessionChatHistory")
    @Expose
    private int useSessionChatHistory = 0;
    @SerializedName("filterChatMemory")
    @Expose
    private Boolean filterChatMemory = false;
    @SerializedName("useSmartRetriever")
    @Expose
    private Boolean useSmartRetriever = false;
    @SerializedName("agentDescription")
    @Expose
    private String agentDescription;
    /**
     * isAgent defaults to false while agentDescription and agentConfig default to null. No method
     * keeps the three consistent with each other.
     */
    @SerializedName("isAgent")
    @Expose
    private Boolean isAgent = false;
    @SerializedName("agentConfig")
    @Expose
    private AgentConfig agentConfig;

	public String getLlmProvider() {
		return llmProvider;
	}

	public void setLlmProvider(String llmProvider) {
		this.llmProvider = llmProvider;
	}

	public String getLlmModel() {
		return llmModel;
	}

	public void setLlmModel(String llmModel) {
		this.llmModel = llmModel;
	}

	public String getContentRetriever() {
		return contentRetriever;
	}

	public void setContentRetriever(String contentRetriever) {
		this.contentRetriever = contentRetriever;
	}

	public Integer getMaxTokens() {
		return maxTokens;
	}

	public void setMaxTokens(Integer maxTokens) {
		this.maxTokens = maxTokens;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public String getEmbeddingStoreName() {
		return embeddingStoreName;
	}

	public void setEmbeddingStoreName(String embeddingStoreName) {
		this.embeddingStoreName = embeddingStoreName;
	}

	public String getEmbeddingStoreLocation() {
		return embeddingStoreLocation;
	}

	public void setEmbeddingStoreLocation(String embeddingStoreLocation) {
		this.embeddingStoreLocation = embeddingStoreLocation;
	}

    public Integer getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(Integer chunkSize) {
        this.chunkSize = chunkSize;
    }

    public Integer getOverlapSize() {
        return overlapSize;
    }

    public void setOverlapSize(Integer overlapSize) {
        this.overlapSize = overlapSize;
    }

    public String getChunkDelimiter() {
        return chunkDelimiter;
    }

    public void setChunkDelimiter(String chunkDelimiter) {
        this.chunkDelimiter = chunkDelimiter;
    }

	public String getEmbeddingModel() {
		return embeddingModel;
	}

	public Integer getMaxCRResults() {
		return maxCRResults;
	}

	public void setMaxCRResults(Integer maxCRResults) {
		this.maxCRResults = maxCRResults;
	}
	
	public void setEmbeddingModel(String embeddingModel) {
		this.embeddingModel = embeddingModel;
	}

    public Integer getEmbeddingModelDimensions() {
        return embeddingModelDimensions;
    }

    public void setEmbeddingModelDimensions(Integer embeddingModelDimensions) {
        this.embeddingModelDimensions = embeddingModelDimensions;
    }

	public Boolean getLogRequests() {
		return logRequests;
	}

	public void setLogRequests(Boolean logRequests) {
		this.logRequests = logRequests;
	}

	public List<AITool> getTools() {
		return tools;
	}

	public void setTools(List<AITool> tools) {
		this.tools = tools;
	}

	public Boolean getParseJson() {
		return parseJson;
	}

	public void setParseJson(Boolean parseJson) {
		this.parseJson = parseJson;
	}

	public DocumentProcessingConfig getDocumentProcessing() {
		return documentProcessing;
	}

	public void setDocumentProcessing(DocumentProcessingConfig documentProcessing) {
		this.documentProcessing = documentProcessing;
	}

	public Double getContentRetrieverMinScore() {
		return contentRetrieverMinScore;
	}

	public void setContentRetrieverMinScore(Double contentRetrieverMinScore) {
		this.contentRetrieverMinScore = contentRetrieverMinScore;
	}

	/**
	 * Returns an int, so callers test the value numerically, for example against 0, rather than as
	 * a boolean.
	 */
	public int getHideJSONMarkdown() {
		return hideJSONMarkdown;
	}

	public void setHideJSONMarkdown(int hideJSONMarkdown) {
		this.hideJSONMarkdown = hideJSONMarkdown;
	}

	public int getUseSessionChatHistory() {
		return useSessionChatHistory;
	}

	public void setUseSessionChatHistory(int useSessionChatHistory) {
		this.useSessionChatHistory = useSessionChatHistory;
	}

	public Boolean getFilterChatMemory() {
		return filterChatMemory;
	}

	public void setFilterChatMemory(Boolean filterChatMemory) {
		this.filterChatMemory = filterChatMemory;
	}

	public Boolean getUseSmartRetriever() {
		return useSmartRetriever;
	}

	public void setUseSmartRetriever(Boolean useSmartRetriever) {
		this.useSmartRetriever = useSmartRetriever;
	}

	public String getAgentDescription() {
		return agentDescription;
	}

	public void setAgentDescription(String agentDescription) {
		this.agentDescription = agentDescription;
	}

	public Boolean getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(Boolean isAgent) {
		this.isAgent = isAgent;
	}

	public AgentConfig getAgentConfig() {
		return agentConfig;
	}

	public void setAgentConfig(AgentConfig agentConfig) {
		this.agentConfig = agentConfig;
	}

	public Integer getMaxChatHistoryMessages() {
		return maxChatHistoryMessages;
	}

	public void setMaxChatHistoryMessages(Integer maxChatHistoryMessages) {
		this.maxChatHistoryMessages = maxChatHistoryMessages;
	}

	public Boolean getEnableReranking() {
		return enableReranking;
	}

	public void setEnableReranking(Boolean enableReranking) {
		this.enableReranking = enableReranking;
	}

	public String getRerankingAlgorithm() {
		return rerankingAlgorithm;
	}

	public void setRerankingAlgorithm(String rerankingAlgorithm) {
		this.rerankingAlgorithm = rerankingAlgorithm;
	}

	public Double getRerankingVectorWeight() {
		return rerankingVectorWeight;
	}

	public void setRerankingVectorWeight(Double rerankingVectorWeight) {
		this.rerankingVectorWeight = rerankingVectorWeight;
	}

	public Double getRerankingFetchMultiplier() {
		return rerankingFetchMultiplier;
	}

	public void setRerankingFetchMultiplier(Double rerankingFetchMultiplier) {
		this.rerankingFetchMultiplier = rerankingFetchMultiplier;
	}

}

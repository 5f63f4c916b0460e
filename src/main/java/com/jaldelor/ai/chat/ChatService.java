/*
 * Runs AI chat conversations. init reads tool properties, builds two gateway chat models and the
 * assistants, and registers the routable ones in the assistants map. processChat gives each
 * conversation id an assistant key, asking the router only on the first message or after a
 * reroute. It then calls that assistant and records the exchange in a memory window kept per
 * conversation and key. Objects gathered for the conversation are attached to the reply and
 * cleared, and cleanupConversation and shutdown drop stored state. init must succeed before
 * processChat, because the router and assistants stay null until then.
 */
package com.jaldelor.ai.chat;

import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.EmbeddingStoreLoader;
import com.jaldelor.ai.assistant.AppRunnerAssistant;
import com.jaldelor.ai.assistant.AppSpecBuilderAssistant;
import com.jaldelor.ai.assistant.ApplicationCreationAssistant;
import com.jaldelor.ai.assistant.ChartAssistant;
import com.jaldelor.ai.assistant.CodeCompletionAssistant;
import com.jaldelor.ai.assistant.ExternalObjectAssistant;
import com.jaldelor.ai.assistant.GenericAssistant;
import com.jaldelor.ai.assistant.JavaCodeGenerationAssistant;
import com.jaldelor.ai.assistant.JavaCompilationAssistant;
import com.jaldelor.ai.assistant.JavaValidationAssistant;
import com.jaldelor.ai.assistant.MPainterGeneralAssistant;
import com.jaldelor.ai.assistant.MPainterHTMLAssistant;
import com.jaldelor.ai.assistant.MPainterMergeAssistant;
import com.jaldelor.ai.assistant.MPainterSystemPromptAssistant;
import com.jaldelor.ai.assistant.MessagingAssistant;
import com.jaldelor.ai.assistant.ParameterHelpAssistant;
import com.jaldelor.ai.assistant.SQLCodeGenerationAssistant;
import com.jaldelor.ai.assistant.SQLCompilationAssistant;
import com.jaldelor.ai.assistant.SQLProcedureAssistant;
import com.jaldelor.ai.assistant.SQLValidationAssistant;
import com.jaldelor.ai.assistant.SchemaBuilderAssistant;
import com.jaldelor.ai.assistant.SqlApplicationBuilderAssistant;
import com.jaldelor.ai.assistant.SupportAssistant;
import com.jaldelor.ai.memory.SmartContentFilteringChatMemoryProvider;
import com.jaldelor.ai.pojo.TableInfo;
import com.jaldelor.ai.pojo.TemplateInfo;
import com.jaldelor.ai.tools.DatabaseMetadataTools;
import com.jaldelor.ai.tools.ExternalObjectToolsJava;
import com.jaldelor.ai.tools.ExternalObjectToolsSQL;
import com.jaldelor.ai.tools.GlobalTools;
import com.jaldelor.ai.tools.MessagingTools;
import com.jaldelor.ai.tools.SqlQueryTools;
import com.jaldelor.ai.tools.UnifiedAppTools;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;

import dev.langchain4j.data.document.Metadata;
import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.ChatMessageSerializer;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.MessageWindowChatMemory;
import dev.langchain4j.model.anthropic.AnthropicChatModel;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.model.openai.OpenAiChatModel;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.content.retriever.EmbeddingStoreContentRetriever;
import dev.langchain4j.service.AiServices;
import dev.langchain4j.store.embedding.inmemory.InMemoryEmbeddingStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChatService {
    
    private static final Logger log = LogManager.getLogger(ChatService.class);
    /**
     * Guards one-time setup: init flips it from false to true before building models, and shutdown
     * flips it back so a later init rebuilds everything.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps a conversation id to the assistant key chosen for it. A present entry makes later turns
     * skip the router, and a reroute or cleanupConversation removes it.
     */
    private static final Map<String, String> conversationAssistants = new ConcurrentHashMap<>();
    /**
     * Maps a conversation id to a map from assistant key to that key's message window, so
     * switching keys after a reroute keeps each key's history apart.
     */
    private static final Map<String, Map<String, ChatMemory>> conversationMemories = new ConcurrentHashMap<>();

    private static ChatModel chatModel;
    /**
     * Built in init; every assistant except the chart assistant uses this model.
     */
    private static ChatModel openaiGatewayChatmodel;
    /**
     * Built in init; only the chart assistant uses it.
     */
    private static ChatModel anthropicGatewayChatmodel;
    /**
     * Maps an assistant key to the callable that processChat dispatches to. Only keys present here
     * are accepted from the router, and initializeAssistants fills it with two entries.
     */
    public static final Map<String, BaseAssistant> assistants = new HashMap<>();
    
    /**
     * Passed as the fallback value when reading the mrc_gateway_openai_url property; the Anthropic
     * constant below plays the same role for mrc_gateway_anthropic_url.
     */
    public static final String GATEWAY_OPENAI_URL = "https://gateway.example:8888/ai/ai-gateway-openai";
    public static final String GATEWAY_ANTHROPIC_URL = "https://gateway.example:8888/ai/ai-gateway-anthropic";

    /**
     * Classifies a conversation's first message into an assistant key. It is built with no chat
     * memory, so each routing call sees only that one message.
     */
    private static RouterAssistant routerAssistant;
    /**
     * Set by initializeAssistants and null until init has succeeded once; the assistant fields
     * below follow the same rule.
     */
    public static CodeCompletionAssistant codeCompletionAssistant;
    public static MPainterHTMLAssistant mpainterHTMLAssistant;
    public static MPainterSystemPromptAssistant mpainterSystemPromptAssistant;
    public static ChartAssistant chartAssistant;
    public static GenericAssistant genericAssistant;
    public static MPainterGeneralAssistant mPainterGeneralAssistant;
    public static ParameterHelpAssistant parameterAssistant;
    public static ExternalObjectAssistant externalObjectAssistant;
    public static AppRunnerAssistant appRunnerAssistant;
    public static MPainterMergeAssistant mergeAssistant;
    public static SupportAssistant supportAssistant;
    public static MessagingAssistant messagingAssistant;
    public static SqlApplicationBuilderAssistant sqlAssistant;
    public static ApplicationCreationAssistant appCreationAssitant;
    
    // Compilation workflow assistants
    public static AppSpecBuilderAssistant appSpecBuilderAssistant;
    public static SchemaBuilderAssistant schemaBuilderAssistant;
    public static SQLProcedureAssistant sqlProcedureAssistant;
    public static JavaCodeGenerationAssistant javaCodeGenAssistant;
    public static SQLCodeGenerationAssistant sqlCodeGenAssistant;
    public static JavaValidationAssistant javaValidationAssistant;
    public static SQLValidationAssistant sqlValidationAssistant;
    public static JavaCompilationAssistant javaCompilationAssistant;
    public static SQLCompilationAssistant sqlCompilationAssistant;
    
    /**
     * A single collector shared by all conversations. processChat tells it which conversation is
     * current, then drains what it gathered for that id.
     */
    private static final PojoCollector pojoCollector = new PojoCollector();
    /**
     * Holds the conversation id only while processChat runs on this thread; the finally block
     * removes it so a pooled thread never carries it into another request.
     */
    private static final ThreadLocal<String> currentConversationId = new ThreadLocal<>();
    
    /**
     * Created in init and cleared per conversation by cleanupConversation; null until init runs,
     * which is why cleanupConversation checks them.
     */
    private static SmartContentFilteringChatMemoryProvider smartMemoryProvider10;
    private static SmartContentFilteringChatMemoryProvider smartMemoryProvider20;
    
    /**
     * Returns false without building anything when the enable_ai property is not "true" in any
     * letter case. Otherwise it returns true, and only the caller that wins the compareAndSet
     * builds the models and assistants, so repeated calls do no further work.
     */
    public static boolean init() {
    	// Runtime properties are set up on every call, before any property lookup below, even when
    	// AI turns out to be disabled.
    	AppRuntimePropertiesMrcjava.setup(CheckEmbedded.mPowerLoc);
    	boolean enableLogging=true;
    	String enableAI = MrcToolProperties.getToolProperty("enable_ai", "true");
    	if(!enableAI.equalsIgnoreCase("true")) {
    		log.info("AI enablement is disabled");
    		return false;
    	}else {
    		if (initialized.compareAndSet(false, true)) {
	            log.info("Initializing ChatService");
	            enableAI = MrcToolProperties.getToolProperty("enable_ai", "true");
	            enableLogging = enableAI.equalsIgnoreCase("true")?true:false;
	            String gatewayApiKey = MrcToolProperties.getToolProperty("mrc_gateway_api_key");
	            String openAIGatewayModelName = MrcToolProperties.getToolProperty("mrc_gateway_openai_llm", "gpt-4.1");
	            String anthropicGatewayModelName = MrcToolProperties.getToolProperty("mrc_gateway_anthropic_llm", "claude-haiku-4-5");
	            // A temperature of 0.0 asks for the most repeatable answers; the same value is
	            // passed to both models.
	            double temperature=0.0d;
	            
	            // A configured name beginning with gpt-5 in any letter case switches the
	            // temperature to 1.0 for both models; any other name keeps 0.0.
	            if(openAIGatewayModelName.toLowerCase().startsWith("gpt-5")) {
	            	temperature = 1.0d;
	            }
	            
	            // Both gateway models share the same API key property, and request and response
	            // logging follow the enable_ai value, which is true on this path.
	            openaiGatewayChatmodel = OpenAiChatModel.builder()
	            		.baseUrl(MrcToolProperties.getToolProperty("mrc_gateway_openai_url", GATEWAY_OPENAI_URL))
	                    .apiKey(gatewayApiKey)
	                    .temperature(temperature)
	                    .modelName(openAIGatewayModelName)
	                    .logRequests(enableLogging) 
	                    .logResponses(enableLogging)  
	                    .build();
	                        
	            // Unlike the OpenAI model, this one caps each reply at 8000 tokens.
	            anthropicGatewayChatmodel = AnthropicChatModel.builder()
	            		.baseUrl(MrcToolProperties.getToolProperty("mrc_gateway_anthropic_url", GATEWAY_ANTHROPIC_URL))
	                    .apiKey(gatewayApiKey)
	                    .temperature(temperature)
	                    .modelName(anthropicGatewayModelName)
	                    .logRequests(enableLogging) 
	                    .logResponses(enableLogging)  
	                    .maxTokens(8000)
	                    .build();
	            
	            // Initialize smart memory providers with content filtering
	            smartMemoryProvider10 = SmartContentFilteringChatMemoryProvider.withMaxMessages(10);
	            smartMemoryProvider20 = SmartContentFilteringChatMemoryProvider.withMaxMessages(20);
	            
	            // Runs after both models exist, because every builder in initializeAssistants
	            // reads one of them.
	            initializeAssistants();
	                        
	            log.info("ChatService initialization complete");
    		}
    	}
    	return true;
    }
    
    /**
     * Create metadata content retriever for on-demand data
     * Loads from serialized store for fast startup
     */
    private static ContentRetriever createMetadataContentRetriever(EmbeddingModel embeddingModel) {
        // Reuses the serialized store file when it exists. Otherwise it builds a fresh store,
        // fills it from registered tables only when a request context exists, and writes the file
        // only after that fill. With no request context the empty store is not saved, so the next
        // call tries to build it again.
        String metadataStoreFile = EmbeddingStoreLoader.getMetatdataStoreFilePath();
        File storeFile = new File(metadataStoreFile);
        
        InMemoryEmbeddingStore<TextSegment> metadataStore;
        
        if (storeFile.exists()) {
            // Load pre-populated metadata store
            log.info("Loading existing metadata embedding store from: " + metadataStoreFile);
            metadataStore = InMemoryEmbeddingStore.fromFile(storeFile.getPath());
        } else {
            // Create and populate metadata store (first run only)
            log.info("Creating new metadata embedding store");
            metadataStore = new InMemoryEmbeddingStore<>();
            
            try {
                if (RequestDataHolder.get()==null) {
                    log.warn("No request context available for loading metadata - metadata store will be empty");
                } else {
                    loadTableMetadata(metadataStore, embeddingModel);
                    // The file is written only after the load call, so later calls read this file
                    // instead of querying the tables again.
                    metadataStore.serializeToFile(storeFile.getPath());
                    log.info("Metadata embedding store saved to: " + metadataStoreFile);
                }
            } catch (Exception e) {
                log.error("Error creating metadata embedding store", e);
            }
        }
        
        // The retriever returns at most 10 segments per query, each with a relevance score of at
        // least 0.3; an empty store yields no content.
        return EmbeddingStoreContentRetriever.builder()
                .embeddingStore(metadataStore)
                .embeddingModel(embeddingModel)
                .maxResults(10)
                .minScore(0.3)
                .build();
    }
    
    /**
     * Each assistant gets its model, its tool objects and a memory provider that makes a window of
     * the stated size for each memory id, from 5 messages for validation and compilation up to 20
     * for chart and schema work. The router and merge assistants get no memory. Only the last two
     * puts make keys routable; the other assistants are held only in their static fields.
     */
    private static void initializeAssistants() {
        messagingAssistant = AiServices.builder(MessagingAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new MessagingTools(),new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
    	
        // The only assistant built on the Anthropic gateway model, with a window of 20 messages.
        chartAssistant = AiServices.builder(ChartAssistant.class)
                .chatModel(anthropicGatewayChatmodel)
                .tools(new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(20))
                .build();
                
        codeCompletionAssistant = AiServices.builder(CodeCompletionAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
                
        mpainterHTMLAssistant = AiServices.builder(MPainterHTMLAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools()
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
                
        mpainterSystemPromptAssistant = AiServices.builder(MPainterSystemPromptAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
                
        mPainterGeneralAssistant = AiServices.builder(MPainterGeneralAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();  
                 	
        parameterAssistant = AiServices.builder(ParameterHelpAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        externalObjectAssistant = AiServices.builder(ExternalObjectAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new ExternalObjectToolsJava())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        // SQL Procedure Assistant
        sqlProcedureAssistant = AiServices.builder(SQLProcedureAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new ExternalObjectToolsSQL())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        // Java Code Generation Assistant
        javaCodeGenAssistant = AiServices.builder(JavaCodeGenerationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        // SQL Code Generation Assistant
        sqlCodeGenAssistant = AiServices.builder(SQLCodeGenerationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        // Java Validation Assistant
        javaValidationAssistant = AiServices.builder(JavaValidationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(5))
                .build();
        
        // SQL Validation Assistant
        sqlValidationAssistant = AiServices.builder(SQLValidationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(5))
                .build();
        
        // Java Compilation Assistant
        javaCompilationAssistant = AiServices.builder(JavaCompilationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new ExternalObjectToolsJava())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(5))
                .build();
        
        // SQL Compilation Assistant
        sqlCompilationAssistant = AiServices.builder(SQLCompilationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new ExternalObjectToolsSQL())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(5))
                .build();
        
        // App Runner Assistant
        appRunnerAssistant = AiServices.builder(AppRunnerAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        // Built without a memory provider, so each merge request is answered without prior turns.
        mergeAssistant = AiServices.builder(MPainterMergeAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .build();                   
        // These two tool instances are shared by every assistant below that lists them, so any
        // state they hold is shared as well.
        DatabaseMetadataTools dbTools = new DatabaseMetadataTools();
        UnifiedAppTools unifiedTools = new UnifiedAppTools();
                
        supportAssistant = AiServices.builder(SupportAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        sqlAssistant = AiServices.builder(SqlApplicationBuilderAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(new SqlQueryTools(), dbTools, unifiedTools)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        appCreationAssitant = AiServices.builder(ApplicationCreationAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(unifiedTools, dbTools)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
        
        appSpecBuilderAssistant = AiServices.builder(AppSpecBuilderAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .tools(dbTools, new GlobalTools())
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
                .build();
                
        // Schema Builder Assistant
        schemaBuilderAssistant = AiServices.builder(SchemaBuilderAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(20))
                .build();
                      
        // Router assistant
        routerAssistant = AiServices.builder(RouterAssistant.class)
                .chatModel(openaiGatewayChatmodel)
                .build();
        
        // The types the router can name, see router.txt
        assistants.put(AIConstants.AI_ASSISTANT_SUPPORT_KEY, supportAssistant);
        // Adapts the three-argument messaging call to BaseAssistant by adding the library taken
        // from the current request holder. It therefore needs a request context on the calling
        // thread when chat runs.
        assistants.put(AIConstants.AI_ASSISTANT_MESSAGING_KEY,
                (conversationId, message) -> messagingAssistant.chat(conversationId, message, RequestDataHolder.get().getLib()));
                
    }
    
    /**
     * Returns the assistant's reply together with the conversation id, generated when missing, and
     * the assistant key. For example, a call with a null id gets a new UUID, the router picks a
     * key and it is stored. A second call with that UUID and reroute false reuses the key without
     * routing. With reroute true the router runs again, and a different key starts its own memory
     * window. Throws IllegalStateException when the key has no entry in assistants.
     */
    public static ChatResponse processChat(String userId, String message, String conversationId, boolean reroute) {
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        }
        
        final String finalConversationId = conversationId;
        final String assignedAssistant;
        
        // Dropping the stored key forces the router to run on this message; the old key's memory
        // stays in conversationMemories.
        if (reroute) {
        	conversationAssistants.remove(finalConversationId);
        }
        
        // Set before the assistant call so code on this thread can read the current conversation
        // during it; both values are cleared in finally even when chat throws.
        currentConversationId.set(finalConversationId);
        pojoCollector.setCurrentConversationId(finalConversationId);
        
        try {
            if (conversationAssistants.containsKey(finalConversationId)) {
                assignedAssistant = conversationAssistants.get(finalConversationId);
                log.debug("Using existing assistant: {} for conversation: {}", assignedAssistant, finalConversationId);
            } else {
                // Only the first message of a conversation, or the first after a reroute, reaches
                // the router, and its answer is stored before the assistant is called.
                assignedAssistant = determineAssistantType(message);
                log.info("Selected assistant: {} for new conversation: {}", assignedAssistant, finalConversationId);
                conversationAssistants.put(finalConversationId, assignedAssistant);
            }
            
            // The memory is fetched or created before dispatch, but messages are added only after
            // chat returns, so a failed call leaves the window unchanged.
            ChatMemory memory = getOrCreateMemory(finalConversationId, assignedAssistant);
            
            BaseAssistant assistantInstance = assistants.get(assignedAssistant);
            if (assistantInstance == null) {
                log.error("No assistant found for type: {}", assignedAssistant);
                throw new IllegalStateException("Unknown assistant type: " + assignedAssistant);
            }
            
            // The same conversation id is passed to the assistant, so any memory the assistant
            // keys by that id follows the conversation across turns.
            String aiResponse = assistantInstance.chat(finalConversationId, message);
            // the conversation's history under its type, as getConversationHistory returns it
            memory.add(UserMessage.from(message));
            memory.add(AiMessage.from(aiResponse));
            
            ChatResponse response = new ChatResponse();
            response.setMessage(aiResponse);
            response.setConversationId(finalConversationId);
            response.setAssistantType(assignedAssistant);
            
            // Objects gathered during the chat call are moved into the response and then cleared,
            // so each one is returned once and the next turn starts empty.
            PojoCollector.CollectedObjects collectedObjects = 
                pojoCollector.getCollectedObjects(finalConversationId);
            
            if (collectedObjects != null && !collectedObjects.isEmpty()) {
                response.setHasCollectedObjects(true);
                response.setCollectedObjects(collectedObjects);
                pojoCollector.clearCollectedObjects(finalConversationId);
            } else {
                response.setHasCollectedObjects(false);
            }
            
            return response;
            
        } finally {
            currentConversationId.remove();
            pojoCollector.clearCurrentConversationId();
        }
    }
    
    /**
     * Returns the router's trimmed answer when it names a key in assistants, and the literal
     * "support" otherwise; if that literal is not itself a key, processChat throws for it. For
     * example, a reply of " X " trims to "X" and is returned only if assistants contains "X".
     */
    private static String determineAssistantType(String message) {
        String assistantType = routerAssistant.route(message).trim();

        if (assistantType != null && assistants.containsKey(assistantType)) {
            return assistantType;
        }
        
        log.warn("Router returned invalid assistant type: {}, defaulting to support", assistantType);
        return "support"; // Default fallback
    }
    
    /**
     * Each conversation gets a map keyed by assistant key, and each key gets a 20-message window.
     * computeIfAbsent on the concurrent maps makes concurrent first calls for the same pair share
     * one memory. After 11 turns under one key, the window holds the last 20 of the 22 messages.
     */
    private static ChatMemory getOrCreateMemory(String conversationId, String assistantType) {
        Map<String, ChatMemory> memories = conversationMemories.computeIfAbsent(conversationId, 
                                                                               k -> new ConcurrentHashMap<>());
                                                                               
        return memories.computeIfAbsent(assistantType, k -> 
            MessageWindowChatMemory.builder().maxMessages(20).build()
        );
    }
    
    /**
     * Returns the messages for the currently assigned type only, as the JSON text of the messages
     * (the REST answer). Returns null when no type is assigned or no memory exists yet for it.
     */
    public static Object getConversationHistory(String conversationId) {
        // The assigned key decides which window is returned, so after a reroute the earlier key's
        // messages are not returned, though they are still stored.
        if (conversationAssistants.containsKey(conversationId)) {
            String assistantType = conversationAssistants.get(conversationId);
            Map<String, ChatMemory> memories = conversationMemories.get(conversationId);
            if (memories != null && memories.containsKey(assistantType)) {
                return ChatMessageSerializer.messagesToJson(memories.get(assistantType).messages());
            }
        }
        return null;
    }
    
    /**
     * Removes the key assignment, every per-key window and any collected objects for the id, so a
     * later processChat with the same id routes afresh.
     */
    public static void cleanupConversation(String conversationId) {
        conversationAssistants.remove(conversationId);
        conversationMemories.remove(conversationId);
        pojoCollector.clearCollectedObjects(conversationId);
        
        // Clear smart memory providers
        if (smartMemoryProvider10 != null) {
            // The providers are null until init has run, hence the checks.
            smartMemoryProvider10.clear(conversationId);
        }
        if (smartMemoryProvider20 != null) {
            smartMemoryProvider20.clear(conversationId);
        }
    }
    
    /**
     * Only a call that finds the service initialized clears the maps. The models and assistant
     * fields stay as built, but with assistants empty every processChat throws until init runs
     * again and refills it.
     */
    public static void shutdown() {
        if (initialized.compareAndSet(true, false)) {
            log.info("Shutting down ChatService");
            conversationAssistants.clear();
            conversationMemories.clear();
            assistants.clear();
        }
    }
    
    /**
     * Exposes the shared collector, so callers work with the same instance that processChat reads
     * from.
     */
    public static PojoCollector getPojoCollector() {
        return pojoCollector;
    }
    
    /**
     * Load template metadata into embedding store
     */
    private static void loadTemplateMetadata(InMemoryEmbeddingStore<TextSegment> store, EmbeddingModel embeddingModel) {
        // Adds one embedded segment per available template, with text lines for description,
        // number, readable type, name and any features, plus metadata for filtering by template
        // number, app type and name. Any exception is logged and ends the loop, keeping the
        // segments already added.
        try {
            UnifiedAppTools unifiedTools = new UnifiedAppTools();
            List<TemplateInfo> templates = unifiedTools.getAvailableTemplates();

            log.info("Loading " + templates.size() + " templates into metadata store");

            for (TemplateInfo template : templates) {
                StringBuilder text = new StringBuilder();
                text.append("Template: ").append(template.getDescription()).append("\n");
                text.append("Number: ").append(template.getNumber()).append("\n");
                // The type code becomes a readable label; for example, type "R" gives the line
                // "Type: Report".
                text.append("Type: ").append(getAppTypeName(template.getType())).append("\n");
                text.append("Name: ").append(template.getName() != null ? template.getName() : "").append("\n");

                // Features appear only when present, joined with commas; for example, [a, b]
                // becomes "Features: a, b".
                if (template.getFeatures() != null && !template.getFeatures().isEmpty()) {
                    text.append("Features: ").append(String.join(", ", template.getFeatures())).append("\n");
                }

                Metadata metadata = new Metadata();
                metadata.put("type", "template");
                metadata.put("templateNumber", String.valueOf(template.getNumber()));
                metadata.put("appType", template.getType());
                metadata.put("name", template.getName() != null ? template.getName() : "");

                TextSegment segment = TextSegment.from(text.toString(), metadata);
                // Each segment costs one embedding-model call, so load time grows with the number
                // of templates.
                Embedding embedding = embeddingModel.embed(segment).content();
                store.add(embedding, segment);
            }
        } catch (Exception e) {
            log.error("Error loading template metadata", e);
        }
    }

    /**
     * Load table metadata into embedding store
     */
    private static void loadTableMetadata(InMemoryEmbeddingStore<TextSegment> store, EmbeddingModel embeddingModel) {
        // Adds one embedded segment per registered table, holding name, schema and description
        // lines. A null schema or description becomes an empty string in both the text and the
        // metadata. An exception is logged and ends loading, keeping the earlier segments.
        try {
            DatabaseMetadataTools dbTools = new DatabaseMetadataTools();
            List<TableInfo> tables = dbTools.getRegisteredTables(null);

            log.info("Loading " + tables.size() + " tables into metadata store");

            for (TableInfo table : tables) {
                StringBuilder text = new StringBuilder();
                text.append("Table: ").append(table.getTableName()).append("\n");
                text.append("Schema: ").append(table.getSchema() != null ? table.getSchema() : "").append("\n");
                text.append("Description: ").append(table.getDescription() != null ? table.getDescription() : "").append("\n");

                Metadata metadata = new Metadata();
                metadata.put("type", "table");
                metadata.put("tableName", table.getTableName());
                metadata.put("schema", table.getSchema() != null ? table.getSchema() : "");

                TextSegment segment = TextSegment.from(text.toString(), metadata);
                // One embedding-model call per table, added straight into the store passed in.
                Embedding embedding = embeddingModel.embed(segment).content();
                store.add(embedding, segment);
            }
        } catch (Exception e) {
            log.error("Error loading table metadata", e);
        }
    }
    
    /**
     * Maps the one-letter template type codes to labels, and returns any other code unchanged; for
     * example, "X" stays "X".
     */
    private static String getAppTypeName(String appType) {
        switch (appType) {
            case "I": return "Retrieval/Inquiry";
            case "R": return "Report";
            case "S": return "Summary";
            case "M": return "Maintainer";
            case "D": return "Data Model";
            default: return appType;
        }
    }
}

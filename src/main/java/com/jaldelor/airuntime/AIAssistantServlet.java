package com.jaldelor.airuntime;

import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AgentIntegrationV2;
import com.jaldelor.airuntime.document.DocumentProcessor;
import com.jaldelor.airuntime.document.ProcessingResult;
import com.jaldelor.appmodel.AIProperties;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.DocumentProcessingConfig;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.WorkflowUtil;

import dev.langchain4j.agent.tool.ToolSpecification;
import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.ToolExecutionResultMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.service.AiServices;
import dev.langchain4j.service.tool.ToolProvider;
import dev.langchain4j.service.tool.ToolProviderRequest;
import dev.langchain4j.service.tool.ToolProviderResult;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Abstract base servlet for AI Assistant functionality.
 * Extends MaintainerServlet to provide AI-powered conversational capabilities
 * with tool integration, RAG support, and conversation memory.
 * 
 * @see MaintainerServlet
 */
public abstract class AIAssistantServlet extends MaintainerServlet {

    private static final long serialVersionUID = 1L;
    private static Logger log = Logger.getLogger(AIAssistantServlet.class);

    /**
     * Sliding-window limit per HTTP session: checkRateLimit refuses a request when this many
     * accepted requests already fall within the last sixty seconds, so the thirty-first call
     * inside one minute is rejected.
     */
    private static final int MAX_REQUESTS_PER_MINUTE = 30;
    /**
     * Session attribute holding the list of accepted request timestamps in milliseconds, created
     * on first use by checkRateLimit.
     */
    private static final String RATE_LIMIT_KEY = "ai_rate_limit";
    /**
     * Prefix of the session attribute that keeps the chat page's app fields per conversation id;
     * serveChatInterface writes it through setInitialFieldParamsInSession and
     * storeAppFieldsInSession reads it to fill fields a later request leaves empty.
     */
    private static final String INIT_PARAMS_KEY = "init-params-key";

    // Static storage for chat memories shared across all servlet instances
    private static final Map<String, ContentRetrieverFilteringChatMemory> memoryStore = new ConcurrentHashMap<>();

    // Session-based conversation tracking constants
    private static final String SESSION_CONVERSATION_KEY = "ai_conversation_id";
    /**
     * Prefix for session attributes holding a conversation's memory object; both memory modes use
     * it, because global mode also mirrors each new memory into the session under the same key.
     */
    private static final String SESSION_MEMORY_PREFIX = "ai_memory_";
    
    // Context data attribute constants
    public static final String ATTR_CONTENT_RETRIEVER_RESULTS = "ai_content_retriever_results";
    public static final String ATTR_AUGMENTED_USER_MESSAGE = "ai_augmented_user_message";
    /**
     * Set on the request just before the assistant call, so the post-processor can read the
     * message after preprocessing but before any retrieval augmentation changes it.
     */
    public static final String ATTR_ORIGINAL_USER_MESSAGE = "ai_original_user_message";
    /**
     * Holds the tool calls that AIToolExecutor captured during the chat call; the attribute is
     * only set when at least one call was captured, so an absent attribute means no tool ran.
     */
    public static final String ATTR_TOOL_FUNCTION_CALLS = "ai_tool_function_calls";

    // AI-related fields
    protected AIToolRegistry toolRegistry;
    /**
     * Built by initializeAssistant and called by the chat handler and the document processors; it
     * stays null until initialization first succeeds and is nulled again by clearCachedObjects
     * during a forced rebuild.
     */
    protected Assistant assistant;
    /**
     * Exposed through getChatModel and handed to agent orchestration; every forced reinit replaces
     * it with a model freshly obtained from RuntimeChatService.
     */
    protected ChatModel chatModel;
    /**
     * Null until initialization and after clearCachedObjects; initialization replaces a missing AI
     * section with defaults, so after a successful init it is never null.
     */
    protected AIProperties aiProperties;
    /**
     * Snapshot read from disk during initialization; needsAppModelReload compares its
     * last-modified date with the copy currently on disk to decide whether a rebuild is due.
     */
    protected AppModel appModel;
    /**
     * Null when ContentRetrieverLoader finds nothing configured, in which case the assistant is
     * built without retrieval augmentation.
     */
    protected ContentRetriever contentRetriever;

    // Volatile flag to ensure proper synchronization of initialization state.
    // Without volatile, one thread could set assistantInitialized=true inside the synchronized
    // block, but another thread reading it outside could still see the old cached value,
    // causing double initialization (reinitialization on every request).
    protected volatile boolean assistantInitialized = false;

    // Object used for synchronized block in initializeAssistant
    private final Object initLock = new Object();

    /**
     * Initialize or reinitialize the AI Assistant with configuration from app model
     * 
     * @param forceReinit If true, forces a complete reinitialization even if already initialized
     */
    public void initializeAssistant(boolean forceReinit) {
        // Double-checked locking: the unsynchronized check keeps the common initialized path
        // lock-free, and the check is repeated inside the lock because another thread may have
        // completed initialization while this one waited.
        if (forceReinit || !assistantInitialized) {
            // Synchronize on a dedicated lock object rather than the servlet itself
            // to avoid blocking unrelated synchronization on the servlet instance
            synchronized (initLock) {
                // A forced reinit passes this check even when another thread has just initialized,
                // so concurrent requests with init=1 each rebuild in turn while holding the lock.
                if (forceReinit || !assistantInitialized) {
                    try {
                        log.info("Initializing AI Assistant for application: " + _appName + 
                                (forceReinit ? " (forced reinit)" : ""));
                        
                        // Clear existing objects if reinitializing
                        if (forceReinit) {
                            // Clearing runs before the app model is re-read so RuntimeChatService
                            // drops its cached models and initializeChatModel picks up a changed
                            // model configuration.
                            clearCachedObjects();
                            // Runs right after clearCachedObjects has nulled aiProperties, so the
                            // memory-mode check inside sees no properties and takes the
                            // global-store branch of the clearing logic.
                            clearCurrentConversationMemory();
                        }
                        
                        // Get AI properties from app model
                        appModel = getAppModelFromDisk();
                        // Read fresh from disk on every initialization, so a forced reinit always
                        // reflects the current saved configuration.
                        aiProperties = appModel.getAiProperties();
                        
                        // A missing AI section is replaced by default properties so every later
                        // step can dereference aiProperties without null checks.
                        if (aiProperties == null) {
                            log.warn("No AI properties configured for application: " + _appName);
                            // Create default properties if none exist
                            aiProperties = new AIProperties();
                        }
                        
                        // Initialize the chat model using shared runtime configuration
                        initializeChatModel();
                        
                        // Initialize tool registry
                        toolRegistry = new AIToolRegistry();
                        
                        // Register tools from configuration
                        if (aiProperties.getTools() != null && !aiProperties.getTools().isEmpty()) {
                            // Tools are registered only when the configuration lists some; an
                            // empty registry makes createToolProvider return null further down.
                            toolRegistry.registerTools(aiProperties.getTools());
                            log.info("Registered " + toolRegistry.size() + " tools for AI assistant");
                        }
                        
                        // Create tool provider
                        ToolProvider toolProvider = createToolProvider();
                        
                        // Create the assistant with memory, tools, and RAG support
                        AiServices<Assistant> builder = AiServices.builder(Assistant.class)
                                .chatModel(chatModel)
                                .chatMemoryProvider(memoryId -> getOrCreateMemory((String) memoryId));
                        
                        // createToolProvider returns null when no tools are registered, so the
                        // builder receives a tool provider only when there is something to offer;
                        // the memory provider above resolves every memory id through
                        // getOrCreateMemory.
                        if (toolProvider != null) {
                            builder.toolProvider(toolProvider);
                        }
                        
                        // Load content retriever if configured, using the embedding-stores directory path
                        String embeddingStoresPath = getServletContext().getRealPath("WEB-INF/embedding-stores");
                        // The retriever is loaded from the embedding stores under WEB-INF; a null
                        // result leaves the builder without a content retriever and the assistant
                        // answers without retrieval.
                        this.contentRetriever = ContentRetrieverLoader.loadContentRetriever(aiProperties, embeddingStoresPath);
                        if (contentRetriever != null) {
                            builder.contentRetriever(contentRetriever);
                        }
                        
                        // Build the assistant
                        assistant = builder.build();
                        
                        // Set only after the build succeeded; because the flag is volatile,
                        // threads that skip the lock and see true also see the fully built
                        // assistant and its components.
                        assistantInitialized = true;
                        log.info("AI Assistant successfully initialized for application: " + _appName);
                        
                    } catch (Exception e) {
                        // Any failure resets the flag so the next chat request retries
                        // initialization, and the exception is rethrown unchecked so init fails or
                        // the chat handler reports it as an error reply.
                        assistantInitialized = false;
                        log.error("Failed to initialize AI Assistant", e);
                        throw new RuntimeException("Failed to initialize AI Assistant", e);
                    }
                }
            }
        }
    }
    
    /**
     * Clear cached objects to allow for reinitialization
     */
    private void clearCachedObjects() {
        // Dropping these references lets the rebuild replace every component; the static
        // memoryStore is not touched here, so other conversations keep their history across a
        // reinit.
        assistant = null;
        chatModel = null;
        aiProperties = null;
        contentRetriever = null;

        // Clear tool registry
        if (toolRegistry != null) {
            // The registry is emptied before its reference is dropped, so the old registry object
            // holds no tools afterwards.
            toolRegistry.clear();
            toolRegistry = null;
        }

        // Clear centralized model cache in RuntimeChatService
        // so fresh model configurations are loaded
        RuntimeChatService.reinitialize();

        log.debug("Cleared cached AI assistant objects and reloaded model configuration");
    }
    
    /**
     * Clear conversation memory for the current session
     */
    private void clearCurrentConversationMemory() {
        // The request comes from AIToolExecutor's thread-local, so a session is only found when
        // the calling thread's context was set beforehand, as setupAssistant does before forcing a
        // reinit; otherwise nothing is cleared.
        try {
            // Try to get current request from ThreadLocal if available
            HttpServletRequest request = AIToolExecutor.getCurrentRequest();
            if (request != null) {
                // getSession(false) avoids creating a session just to clear it; with no session
                // there is nothing to remove.
                HttpSession session = request.getSession(false);
                if (session != null) {
                    boolean useSessionHistory = aiProperties != null && 
                                               aiProperties.getUseSessionChatHistory() == 1;
                    
                    if (useSessionHistory) {
                        // Clear session-specific memory
                        String sessionKey = "ai_conversation_" + _appName;
                        // Session mode keeps the current id under an app-specific key and the
                        // memory under the prefix plus that id; both attributes are removed so the
                        // next chat starts a fresh conversation.
                        String currentConversationId = (String) session.getAttribute(sessionKey);
                        if (currentConversationId != null) {
                            // Remove from session
                            session.removeAttribute(sessionKey);
                            session.removeAttribute(SESSION_MEMORY_PREFIX + currentConversationId);
                        }
                    } else {
                        // Clear global memory for this session's conversation
                        String currentConversationId = (String) session.getAttribute(SESSION_CONVERSATION_KEY);
                        if (currentConversationId != null) {
                            // Global mode also removes the shared map entry, because that memory
                            // would otherwise still be found by id in memoryStore on the next
                            // request.
                            memoryStore.remove(currentConversationId);
                            session.removeAttribute(SESSION_CONVERSATION_KEY);
                            session.removeAttribute(SESSION_MEMORY_PREFIX + currentConversationId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Session operations are optional, log but don't fail
            log.warn("Unable to clear conversation memory: " + e.getMessage());
        }
    }

    @Override
    public void init() {
        // Builds the assistant eagerly at startup; a failure throws out of init, and since the
        // flag stays false, later chat requests retry the initialization lazily.
        super.init();
        initializeAssistant(false);
    }

    /**
     * Override doGet to handle AI-specific requests
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        // Left to specific AI servlet implementations
    }

    /**
     * A request parameter init=1 forces a full rebuild, including clearing the caller's
     * conversation memory when its context is available, before delegating to doGet, which is
     * empty here and left to subclasses.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        // Check if we need to reinitialize the assistant
        if (Util.getRequestParam(request, "init", 0) == 1) {
            initializeAssistant(true);
        }
        doGet(request, response);
    }

    /**
     * Handle chat requests from the UI
     */
    public void handleChatRequest(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) 
            throws IOException {
        
        // Set context for AI tool execution (unified setter)
        AIToolExecutor.setContext(request, response, _appConfig.datasourceType, 
                getServletContext(), _library, getFullDescription(), aiProperties);

        // The thread-local context set above must be in place before the assistant call because
        // getOrCreateMemory reads the request from it; the finally block clears it on every exit
        // from the try, including early returns.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        JSONObject jsonResponse = new JSONObject();
        
        try {
            // Ensure assistant is initialized
            if (!assistantInitialized) {
                // Lazy initialization covers a servlet whose startup init failed; an exception
                // thrown here is caught by the outer handler and returned as a JSON error.
                initializeAssistant(false);
            }
            
            // Check if this is a document upload request
            if (isMultipartRequest(request) && aiProperties.getDocumentProcessing() != null 
                && aiProperties.getDocumentProcessing().getEnabled()) {
                // Multipart requests are diverted to the upload path only when document processing
                // is enabled, and this happens before the rate limit check, so uploads are not
                // counted against the per-minute limit.
                handleDocumentUpload(request, response, attr);
                return;  // handleDocumentUpload already sends the response
            }
            
            // Check rate limit
            if (!checkRateLimit(request)) {
                // A rejected request gets a JSON error without a conversation id, and nothing
                // reaches the workflow or the model.
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "Rate limit exceeded. Please wait before sending more messages.");
                sendJsonToHttpRequester(response, jsonResponse.toJSONString());
                return;
            }
            
            // Get user message - check both request parameter and scope (for orchestration)
            String userMessageFromScope = AgentIntegrationV2.getFieldValueFromScope(request, "userMessage");
            // The request parameter wins; failing that, a value placed in the agent scope by
            // orchestration is used, and failing both a fixed default text is sent so a call
            // without a message still reaches the model with its system prompt.
            String userMessage = Util.getRequestParam(request, "userMessage",
                                                     userMessageFromScope != null ? userMessageFromScope : "use system prompt only");

            String conversationId = Util.getRequestParam(request, "conversationId", null);
            
            // A blank or whitespace-only message is refused before any memory, record or workflow
            // work happens.
            if (userMessage == null || userMessage.trim().isEmpty()) {
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "No message provided");
                sendJsonToHttpRequester(response, jsonResponse.toJSONString());
                return;
            }
            
            // Determine memory ID based on session history setting
            boolean useSessionHistory = aiProperties != null && aiProperties.getUseSessionChatHistory() == 1;
            // getSession() creates a session when none exists, so session-mode conversations
            // always have somewhere to keep their id and memory.
            HttpSession session = request.getSession();
            String memoryId = conversationId;
            
            // In session mode an explicit conversationId becomes the session's current
            // conversation; without one the session's stored id is reused, and only when none
            // exists is a new id made from the app name, an underscore and a random UUID, e.g.
            // Orders_ followed by the UUID text.
            if (useSessionHistory) {
                // Use session-based conversation tracking
                String sessionKey = "ai_conversation_" + _appName;
                
                if (memoryId == null || memoryId.trim().isEmpty()) {
                    // Check if session already has a conversation ID
                    memoryId = (String) session.getAttribute(sessionKey);
                    
                    if (memoryId == null || memoryId.trim().isEmpty()) {
                        // Create new conversation ID for this session
                        memoryId = _appName + "_" + UUID.randomUUID().toString();
                        session.setAttribute(sessionKey, memoryId);
                    }
                } else {
                    // Update session with the provided conversation ID
                    session.setAttribute(sessionKey, memoryId);
                }
            } else {
                // Use global memory storage (old behavior)
                if (memoryId == null || memoryId.trim().isEmpty()) {
                    // Global mode does not record the id in the session here, so a client that
                    // never echoes back the returned conversationId gets a new memory on every
                    // message.
                    memoryId = UUID.randomUUID().toString();
                }
            }

            
            // Build the current record from the appFields
             storeAppFieldsInSession(request, response, attr, memoryId);
            
            // Run workflow before the LLM call
           checkWorkflow(request, response, attr, WorkflowUtil.CALLER_LOC_BEFORE_LLM_CALL, WorkflowUtil.CALLER_ACT_ADD, "I");

            // Lets check if they want to return the LLM message ok
            if (attr.isReturnLLMMessage()){
                // A before-LLM workflow can skip the model entirely by asking for its own message
                // to be returned; content is empty because there is no model output to parse.
                jsonResponse.put("status", "success");
                jsonResponse.put("message", attr.getLlmResponse());
                jsonResponse.put("conversationId", memoryId);
                jsonResponse.put("content", "");
                sendJsonToHttpRequester(response, jsonResponse.toJSONString());
                return;
            }

            // Get AI response - check if we should trigger agent orchestration
            String aiResponse;

            // Sub-agent calls skip orchestration to prevent infinite loops
            if (!AgentIntegrationV2.isSubAgentCall(request)
                    && AgentIntegrationV2.shouldTriggerOrchestration(request, appModel)) {
                // Main agent call with multi-agents enabled - execute sub-agents first
                try {
                    // Orchestration receives the resolved memoryId and the chat model, and its
                    // result goes through the same post-processing as a direct reply; sub-agent
                    // calls never enter this branch, so a sub-agent cannot start orchestration
                    // again.
                    aiResponse = AgentIntegrationV2.executeOrchestration(request, response, appModel, chatModel, _library, memoryId);
                    // Orchestration succeeded, continue to post-processing
                } catch (Exception e) {
                    // A failure becomes error text in aiResponse rather than an exception, so
                    // post-processing, field parsing, the workflows and a success envelope still
                    // follow.
                    log.error("Agent orchestration failed", e);
                    String appDescription = getFullDescription();
                    // Interaction logging is keyed on the raw conversationId parameter, which is
                    // null when the client sent none, rather than on the resolved memoryId.
                    AIInteractionLogger.logLLMError(conversationId, appDescription, "Agent Orchestration", e);
                    aiResponse = "Error: Agent orchestration failed - " + e.getMessage();
                }
            } else {
                // Normal single-agent processing
                // Process user message through the pre-processor hook
                String processedUserMessage = callExternalPreProcessor(request, userMessage);

                // Render user prompt with template processing
                String renderedUserPrompt = renderUserPrompt(request, response, attr, processedUserMessage);

                // Inject sub-agent context into user prompt (V2)
                renderedUserPrompt = AgentIntegrationV2.injectAgentContext(request, renderedUserPrompt);

                // Render system prompt from HTML template
                String systemPrompt = renderSystemPrompt(request, response, attr);

                // Log system prompt and user prompt
                String appDescription = getFullDescription();
                // Both prompts are logged after rendering and after agent context injection, so
                // the log shows exactly the text handed to the assistant.
                AIInteractionLogger.logSystemPrompt(conversationId, appDescription, systemPrompt);
                AIInteractionLogger.logUserPrompt(conversationId, appDescription, renderedUserPrompt);

                // Store original user message (after preprocessing, before RAG augmentation)
                request.setAttribute(ATTR_ORIGINAL_USER_MESSAGE, processedUserMessage);

                // The assistant resolves chat memory through the memory provider using memoryId,
                // so calls with the same id share history, while the rendered system prompt is
                // passed anew on every call.
                try {
                    // Call AI assistant with session-specific memory ID and system prompt
                    aiResponse = assistant.chat(memoryId, renderedUserPrompt, systemPrompt);

                    // Store context data in request attributes before callExternalPostProcessor
                    AIInteractionLogger.logLLMResponse(conversationId, appDescription, aiResponse);
                    
                    // Get captured results before they're cleared by the finally block
                    String capturedCRResults = ContentRetrieverFilteringChatMemory.getCapturedCRResults();
                    // Retrieval results are copied into the request only when non-empty, so the
                    // post-processor sees the attribute absent rather than empty when nothing was
                    // retrieved.
                    if (capturedCRResults != null && !capturedCRResults.isEmpty()) {
                        request.setAttribute(ATTR_CONTENT_RETRIEVER_RESULTS, capturedCRResults);
                    }
                    
                    List<AIToolExecutor.ToolFunctionCall> capturedToolCalls = AIToolExecutor.getCapturedToolCalls();
                    // Tool calls follow the same rule: the attribute exists only when at least one
                    // tool call was captured during this chat call.
                    if (capturedToolCalls != null && !capturedToolCalls.isEmpty()) {
                        request.setAttribute(ATTR_TOOL_FUNCTION_CALLS, capturedToolCalls);
                    }
                } catch (Exception e) {
                    // As with orchestration, the failure text becomes the reply and flows through
                    // the post-processor, JSON extraction and both workflows instead of aborting
                    // the request.
                    log.error("LLM chat call failed", e);
                    AIInteractionLogger.logLLMError(conversationId, appDescription, "LLM Chat Call", e);
                    aiResponse = "Error: LLM communication failed - " + e.getMessage();
                }
            }

            // Runs on every path, including the error texts built above, so subclass
            // post-processors also receive and may reshape those.
            String processedResponse = callExternalPostProcessor(request, aiResponse);

            // Extract JSON from response if present (for parseJson feature)
            String extractedJson = extractJsonFromResponse(processedResponse);

            // Parse and store any generated documents in the session
            parseAndStoreGeneratedDocuments(request, processedResponse);

            // Convert JSON to FieldRet objects and set in attr
            List<FieldMnt> fieldResults = parseJsonToFieldRet(extractedJson, processedResponse, 
                                                              attr.getAppfieldsMnt(), (Class<? extends FieldMnt>) getFieldClass());
            formatResult(fieldResults, attr.appFields()); 
            // Replaces the single record built from the app fields before the call, so the scope
            // update and the after-LLM workflow operate on records parsed from the model output.
            attr.setRecords(fieldResults);

            // Store parsed fields in scope for nested agent/grid access
            // This ensures parent agent can access values from sub-agent responses
            AgentIntegrationV2.storeParsedFieldsInScope(request, attr);

            // Check if this is a child form context and use REQ_SET_RESULTSET_SESSION if so
            if (attr.getAttr().requestType == Constants.REQ_SET_RESULTSET_SESSION) {
                // For a child form the parsed records go to the session through
                // setResultsetInSession and the method returns without the after-LLM workflow or a
                // JSON body; if that call throws, the error is logged and the normal JSON reply
                // follows.
                try{
                HttpSession apiSession = request.getSession();
                setResultsetInSession(apiSession, response, fieldResults);
                return;
                } catch (Exception e) {
                log.error("Error processing REQ_SET_RESULTSET_SESSION", e);
                }
            }
        
            // Run workflow after the LLM call
           checkWorkflow(request, response, attr, WorkflowUtil.CALLER_LOC_AFTER_LLM_CALL, WorkflowUtil.CALLER_ACT_ADD, "I");
        
            // Lets check for overrides
            processedResponse = checkFieldOverride(processedResponse, attr);

            // Check if they want to return the LLM message ok
            if (attr.isReturnLLMMessage()){
                // The override check runs after the after-LLM workflow, so a value placed on the
                // assistantResponse field replaces the reply text, and a returnLLMMessage request
                // then takes precedence over both.
                processedResponse = attr.getLlmResponse();
            }
            // conversationId in the reply is the resolved memoryId, so a client that sends it back
            // continues the same memory in either mode.
            jsonResponse.put("status", "success");
            jsonResponse.put("message", processedResponse);
            jsonResponse.put("conversationId", memoryId);
            
            // Always include the content field with the extracted JSON (or empty string)
            jsonResponse.put("content", extractedJson != null ? extractedJson : "");
            
            log.debug("AI response sent successfully");
            
        } catch (Exception e) {
            // Any uncaught failure, including a failed lazy initialization, becomes a JSON error
            // carrying the exception message; the reply is still sent after the finally block.
            log.error("Error processing chat request", e);
            jsonResponse.put("status", "error");
            jsonResponse.put("message", "An error occurred: " + e.getMessage());
        } finally {
            // Clear context after request processing
            AIToolExecutor.clearContext();
            // Clearing runs even after the early returns above, so a pooled thread starts the next
            // request without this request's context or captured retrieval results.
            ContentRetrieverFilteringChatMemory.clearCapturedCRResults();
        }
        // Every early return above has already written its own reply, so only paths that fall
        // through the try or its catch reach this send.
        sendJsonToHttpRequester(response, jsonResponse.toJSONString());
    }
    
    /**
     * Handle chat history retrieval from server-side memory
     */
    protected void handleChatHistoryRequest(HttpServletRequest request, HttpServletResponse response) 
            throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        JSONObject jsonResponse = new JSONObject();
        
        try {
            // Determine if using session-based history
            boolean useSessionHistory = aiProperties != null && 
                                       aiProperties.getUseSessionChatHistory() == 1;
            // getSession(false) avoids creating a session just to read history; without a session,
            // session mode falls through to the global branch and looks the id up in memoryStore.
            HttpSession session = request.getSession(false);
            
            String conversationId = Util.getRequestParam(request, "conversationId", null);

            if (useSessionHistory && session != null) {
                // Session-based memory retrieval
                String sessionKey = "ai_conversation_" + _appName;
                
                if (conversationId == null || conversationId.trim().isEmpty()) {
                    // Without an explicit id the session's current conversation is used, matching
                    // how the chat handler picks its memory id in session mode.
                    conversationId = (String) session.getAttribute(sessionKey);
                }
                
                if (conversationId != null && !conversationId.trim().isEmpty()) {
                    String sessionMemoryKey = SESSION_MEMORY_PREFIX + conversationId;
                    ContentRetrieverFilteringChatMemory memory = 
                        (ContentRetrieverFilteringChatMemory) session.getAttribute(sessionMemoryKey);
                    
                    if (memory != null) {
                        // extractChatHistory drops system messages; each remaining entry is
                        // rewritten as a JSON object carrying only type and content.
                        List<Map<String, Object>> chatHistory = extractChatHistory(memory);
                        JSONArray historyArray = new JSONArray();
                        for (Map<String, Object> msg : chatHistory) {
                            JSONObject msgObj = new JSONObject();
                            msgObj.put("type", msg.get("type"));
                            msgObj.put("content", msg.get("content"));
                            historyArray.add(msgObj);
                        }
                        
                        jsonResponse.put("status", "success");
                        jsonResponse.put("conversationId", conversationId);
                        jsonResponse.put("messages", historyArray);
                    } else {
                        // No memory stored for this conversation yet
                        jsonResponse.put("status", "success");
                        // An id with no stored memory still succeeds with an empty list, so the
                        // client can treat a brand-new conversation like an existing one.
                        jsonResponse.put("conversationId", conversationId);
                        jsonResponse.put("messages", new JSONArray());
                    }
                } else {
                    // No conversation ID found
                    jsonResponse.put("status", "success");
                    // When no id is known at all the reply is success with an empty list and no
                    // conversationId field.
                    jsonResponse.put("messages", new JSONArray());
                }
            } else {
                // Global memory retrieval (old behavior)
                if (conversationId == null || conversationId.trim().isEmpty()) {
                    // Check session for conversation ID
                    if (session != null) {
                        // Global mode falls back to the id stored under SESSION_CONVERSATION_KEY,
                        // the same attribute clearCurrentConversationMemory removes.
                        conversationId = (String) session.getAttribute(SESSION_CONVERSATION_KEY);
                    }
                }
                
                if (conversationId != null && !conversationId.trim().isEmpty()) {
                    // Only memories in the shared map are found here; a memory present solely as a
                    // session copy yields the empty history branch.
                    ContentRetrieverFilteringChatMemory memory = memoryStore.get(conversationId);
                    if (memory != null) {
                        List<Map<String, Object>> chatHistory = extractChatHistory(memory);
                        JSONArray historyArray = new JSONArray();
                        for (Map<String, Object> msg : chatHistory) {
                            JSONObject msgObj = new JSONObject();
                            msgObj.put("type", msg.get("type"));
                            msgObj.put("content", msg.get("content"));
                            historyArray.add(msgObj);
                        }
                        
                        jsonResponse.put("status", "success");
                        jsonResponse.put("conversationId", conversationId);
                        jsonResponse.put("messages", historyArray);
                    } else {
                        jsonResponse.put("status", "success");
                        jsonResponse.put("conversationId", conversationId);
                        jsonResponse.put("messages", new JSONArray());
                    }
                } else {
                    jsonResponse.put("status", "success");
                    jsonResponse.put("messages", new JSONArray());
                }
            }
        } catch (Exception e) {
            // Unlike the chat handler, the error reply carries a fixed message without the
            // exception text.
            log.error("Failed to retrieve chat history", e);
            jsonResponse.put("status", "error");
            jsonResponse.put("message", "Failed to retrieve chat history");
        }
        
        sendJsonToHttpRequester(response, jsonResponse.toJSONString());
    }
    
    /**
     * Serves the chat interface HTML page
     */
    protected void serveChatInterface(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) 
            throws IOException, ServletException {
        // Renders the skeleton page with the conversation id and any stored history, so reopening
        // a known conversation shows its earlier turns.
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        
        ServletContext context = getServletContext();
        
        // Create data model for template variables
        Map<String, Object> dataModel = new HashMap<>();
        dataModel.put("appName", _appName);
        dataModel.put("library",_library );
        // add the context path so it can be used in the jsp files
        dataModel.put("contextPath", request.getContextPath());
        dataModel.put("hideJSONResponses", aiProperties.getHideJSONMarkdown());
        
        // Add document processing configuration
        boolean documentProcessingEnabled = aiProperties.getDocumentProcessing() != null 
            && aiProperties.getDocumentProcessing().getEnabled() 
            && aiProperties.getDocumentProcessing().isUpload();
        // The upload control is offered only when processing is enabled and upload mode is on, the
        // same combination handleDocumentUpload demands.
        dataModel.put("documentProcessingEnabled", documentProcessingEnabled);

        // Check for existing conversation ID of a pre-filled embedded form
        boolean useSessionHistory = aiProperties != null && 
                                   aiProperties.getUseSessionChatHistory() == 1;
        
        // Unlike the history handler this creates a session, because a newly generated
        // conversation id may have to be stored in it.
        HttpSession session = request.getSession();
        String conversationId = Util.getRequestParam(request, "conversationId", null);
        
        if (useSessionHistory && session != null) {
            // Use session-based conversation tracking
            String sessionKey = "ai_conversation_" + _appName;
            
            if (conversationId == null || conversationId.trim().isEmpty()) {
                // An explicit id parameter wins; otherwise the session's current conversation is
                // reused, so a page reload keeps the same conversation.
                conversationId = (String) session.getAttribute(sessionKey);
            }
            
            if (conversationId != null && !conversationId.trim().isEmpty()) {
                // Reusing an id puts its stored turns into the page model as chatHistory, so the
                // page renders the past conversation.
                dataModel.put("conversationId", conversationId);
                
                // Always populate history if we're reusing a conversation ID
                String sessionMemoryKey = SESSION_MEMORY_PREFIX + conversationId;
                ContentRetrieverFilteringChatMemory memory = 
                    (ContentRetrieverFilteringChatMemory) session.getAttribute(sessionMemoryKey);
                
                if (memory != null) {
                    List<Map<String, Object>> chatHistory = extractChatHistory(memory);
                    dataModel.put("chatHistory", chatHistory);
                }
            } else {
                // Create new conversation ID for this session
                conversationId = _appName + "_" + UUID.randomUUID().toString();
                // The new id is saved in the session, so a chat request that omits conversationId
                // still resolves to this conversation's memory.
                session.setAttribute(sessionKey, conversationId);
                dataModel.put("conversationId", conversationId);
                // No memory exists yet for new conversation
            }
        } else {
            // Use global memory storage (old behavior)
            if (conversationId != null && !conversationId.trim().isEmpty()) {
                dataModel.put("conversationId", conversationId);
                
                // Always populate history if we're reusing a conversation ID
                ContentRetrieverFilteringChatMemory memory = memoryStore.get(conversationId);
                if (memory != null) {
                    List<Map<String, Object>> chatHistory = extractChatHistory(memory);
                    dataModel.put("chatHistory", chatHistory);
                }
            } else {
                // Generate new conversation ID
                conversationId = UUID.randomUUID().toString();
                // Global mode hands the fresh id only to the page; the client has to send it back
                // for its messages to reach the same memory.
                dataModel.put("conversationId", conversationId);
                // New conversation, no history to retrieve
            }
        }

        // The page's app fields are kept per conversation id so storeAppFieldsInSession can later
        // fill fields that chat requests leave empty, such as values from a pre-filled embedded
        // form.
        setInitialFieldParamsInSession(session, conversationId, attr);
        setVariables(request, response, dataModel, attr.appFields(), attr,null);

        // Create PageMaker to render the JSP template
        PageMaker pageMaker = new PageMaker();

        // Use the configured skeleton as the page template
        String userSkeleton = _skeleton;

        // Render the page
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // makePage returns a message on failure; only a failure that produced no output at all
        // becomes a 500, and partial output accompanied by a message is still sent.
        String msg = pageMaker.makePage(dataModel, _library, userSkeleton, getClass(), writer, path, 0);

        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                             "Application failed for reason: " + msg);
            return;
        }

        String pageOutput = writer.toString();
        
        // Send the rendered page
        Utils.sendPage(pageOutput, request, response, getServletContext(), 0);
    }

    public void setInitialFieldParamsInSession(HttpSession session, String conversationId, PageAttrGrid attr){
        // The key is INIT_PARAMS_KEY followed directly by the id, e.g. init-params-key plus
        // Orders_ and the UUID; calling again for the same id replaces the stored list.
        session.setAttribute(INIT_PARAMS_KEY + conversationId, attr.appFields());
    }

     /**
     * Renders a user message using the configured template.
     * 
     * @param request HTTP request for accessing request parameters
     * @param response HTTP response for output
     * @param attr Page attributes containing application configuration
     * @param userMessage Raw user message
     * @return Processed user prompt text
     */
    protected String renderUserPrompt(HttpServletRequest request, HttpServletResponse response, 
                                      PageAttrGrid attr, String userMessage) {
        try {
            ServletContext context = getServletContext();
            
            // Create data model with comprehensive context
            Map<String, Object> dataModel = new HashMap<>();
            dataModel.put("appName", _appName);
            dataModel.put("library", _library);
            // The template model carries the login user, the visitor, the current time, the
            // message under two names, the current record as row and every app field by its real
            // name.
            dataModel.put("user", getVisitor(request).getLoginUser());
            dataModel.put("timestamp", new Date());
            dataModel.put("visitor", getVisitor(request));
            dataModel.put("message", userMessage); // Primary user message
            dataModel.put("userMessage", userMessage); // Alternative reference
            
            // Add the current record
            FieldMnt row = (FieldMnt) attr.getRecords().get(0);
            // The row is the first of attr's records, normally the one storeAppFieldsInSession
            // built; any exception while assembling the model falls back to the raw message.
            if( row != null) {
                dataModel.put("row", row);
            }
            // Record values and, in agent mode, scope values are added first, then the parent's
            // setVariables adds its own entries to the same map.
            setVariablesOnDataModel(dataModel, request, row, attr);
            setVariables(request, response, dataModel, attr.appFields(), attr,null);

            // Create PageMaker to render the template
            PageMaker pageMaker = new PageMaker();
            
            // Construct the user prompt template name
            // Pattern: appName_user_prompt.html
            String userSkeleton = _appName + "_user_prompt.html";
            
            // Render the page
            StringWriter writer = new StringWriter();
            String path = getServletContext().getRealPath("");
            // The template name is the app name followed by _user_prompt.html, e.g.
            // Orders_user_prompt.html; empty output, such as when no template exists under that
            // name, falls back to the raw message.
            pageMaker.makePage(dataModel, _library, userSkeleton, getClass(), writer, path, 0);
            
            // Convert HTML to plain text for user prompt (simpler formatting)
            String htmlContent = writer.toString();
            // Handle case where template doesn't exist or returns empty
            if (htmlContent == null || htmlContent.trim().isEmpty()) {
                log.debug("No user prompt template found for: " + userSkeleton + ", using raw message");
                return userMessage;
            }
            // Markup is flattened to plain text, so the model receives the prompt with line
            // structure but without tags.
            return convertHtmlToText(htmlContent);
            
        } catch (Exception e) {
            // Rendering errors never fail the chat; the unmodified preprocessed message is used
            // instead.
            log.warn("Error rendering user prompt template, falling back to raw message", e);
            return userMessage;
        }
    }

    /**
     * Renders the system prompt from HTML template to plain text for AI context.
     * 
     * @param request HTTP request for accessing request parameters
     * @param response HTTP response for output
     * @param attr Page attributes containing application configuration
     * @return Processed system prompt in plain text format
     */
    protected String renderSystemPrompt(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) {
        try {
            ServletContext context = getServletContext();
            
            // Create data model for template variables
            Map<String, Object> dataModel = new HashMap<>();
            dataModel.put("appName", _appName);
            dataModel.put("library", _library);
            dataModel.put("user", getVisitor(request).getLoginUser());
            dataModel.put("timestamp", new Date());
            dataModel.put("visitor", getVisitor(request));
            // The same first record as in the user prompt becomes row, so both prompts see
            // identical field values.
            FieldMnt row = (FieldMnt) attr.getRecords().get(0);
            if( row != null) {
                dataModel.put("row", row);
            }
            // In agent mode scope values are layered over the record values before the parent's
            // variables are added.
            setVariablesOnDataModel(dataModel, request, row, attr);
            setVariables(request, response, dataModel, attr.appFields(), attr,null);

            // Create PageMaker to render the template
            PageMaker pageMaker = new PageMaker();
            
            // Construct the system prompt template name
            // Pattern: appName_prompt.html
            String userSkeleton = _appName + "_prompt.html";
            
            // Render the page
            StringWriter writer = new StringWriter();
            String path = getServletContext().getRealPath("");
            // The template name is the app name followed by _prompt.html, e.g. Orders_prompt.html.
            pageMaker.makePage(dataModel, _library, userSkeleton, getClass(), writer, path, 0);
            
            // Convert HTML to plain text for system prompt
            String htmlContent = writer.toString();
            String systemPromptText = convertHtmlToText(htmlContent);
            
            // Validate that we have a non-empty system prompt
            if (systemPromptText == null || systemPromptText.trim().isEmpty()) {
                // Unlike the user prompt, empty output is replaced by a fixed generic prompt, so
                // the assistant always receives a non-empty system message.
                log.warn("System prompt text was null or empty after HTML conversion, using fallback");
                systemPromptText = "You are a helpful AI assistant.";
            }
            
            // Add document generation instructions if configured
            if (aiProperties != null && aiProperties.getDocumentProcessing() != null) {
                // The document marker format is appended only when outputDocuments lists names;
                // parseAndStoreGeneratedDocuments later extracts documents from the reply through
                // DocumentParser.
                DocumentProcessingConfig docConfig = aiProperties.getDocumentProcessing();
                List<String> outputDocuments = docConfig.getOutputDocuments();
                
                if (outputDocuments != null && !outputDocuments.isEmpty()) {
                    StringBuilder docInstructions = new StringBuilder();
                    docInstructions.append("\n\nWhen generating optional documents, use this EXACT format for EACH document:\n\n");
                    docInstructions.append("=====DOCUMENT START=====\n");
                    docInstructions.append("TYPE: {html|pdf|txt|markdown|csv|json}\n");
                    docInstructions.append("FILENAME: {filename with extension}\n");
                    docInstructions.append("=====CONTENT=====\n");
                    docInstructions.append("{actual document content goes here - any format}\n");
                    docInstructions.append("=====DOCUMENT END=====\n\n");
                    docInstructions.append("For multiple documents, repeat this pattern for each document.\n");
                    
                    if (!outputDocuments.isEmpty()) {
                        docInstructions.append("Expected documents: ");
                        // Names are joined with a comma and a space, e.g. report.pdf and data.csv
                        // give Expected documents: report.pdf, data.csv.
                        for (int i = 0; i < outputDocuments.size(); i++) {
                            if (i > 0) docInstructions.append(", ");
                            docInstructions.append(outputDocuments.get(i));
                        }
                        docInstructions.append("\n");
                    }
                    
                    // Appended after the empty-prompt fallback, so even the generic prompt gains
                    // the document instructions.
                    systemPromptText += docInstructions.toString();
                }
            }
            
            return systemPromptText;
            
        } catch (Exception e) {
            // A failure anywhere, including while building the document instructions, yields only
            // the generic prompt, without the document format.
            log.error("Error rendering system prompt", e);
            // Fallback to a basic system prompt
            return "You are a helpful AI assistant.";
        }
    }

    /**
     * Puts each app field's value from row under the field's real name, then, only for sub-agent
     * calls flagged by agentContext=true, copies every value from the agent's ScopeManager into
     * the same map, replacing same-named entries.
     */
    public void setVariablesOnDataModel(Map<String, Object> dataModel, HttpServletRequest request, 
                                            FieldMnt row, PageAttrGrid attr) {

            // Add user-selected appFields for LLM to pick up
            for (AppField appField : attr.appFields()) {
                String value = row.fldValue(appField.realName());
                dataModel.put(appField.realName(), value);
            }
            
            // Check if we're in agent context mode (sub-agent execution)
            String agentContext = Util.getRequestParam(request, "agentContext", "");
            // Only the exact string true enables agent mode; any other value, including an absent
            // parameter, leaves just the record values in the model.
            if (!"true".equals(agentContext)) {
                return; // Not an agent call
            }

            // **********************************************************************************
            // WARNING: this section overrides your freemarker variables so dont use these names
            // **********************************************************************************

            // ONLY in AGENT mode: populate attrs from V2 ScopeManager
            // Try to get scope from request attribute first
            ScopeManager scope = (ScopeManager) request.getAttribute("v2_scope_manager");

            // Fallback: look up the scope by the id passed in the request
            if (scope == null) {
                // A scope object on the request takes priority; the agentContextId parameter lets
                // a request that lacks that attribute find the scope through ScopeManager.getById.
                String scopeId = Util.getRequestParam(request, "agentContextId", "");
                if (!scopeId.isEmpty()) {
                    scope = ScopeManager.getById(scopeId);
                }
            }

            if (scope == null) {
                // Without a scope only record values remain in the model, and the method ends
                // without error.
                log.debug("No V2 ScopeManager found for field retrieval");
                return;
            }

            // Add all field values from the V2 scope
            Map<String, String> values = scope.getFieldValues();
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Scope values are written last, so a scope value named like an app field
                    // replaces the record's value for that name.
                    dataModel.put(key, value);
                }
            }

    }

    /**
     * HTML to text conversion using Jsoup.
     * 
     * @param html Raw HTML content from template
     * @return Clean plain text with preserved line breaks
     */
    protected String convertHtmlToText(String html) {
        // Worked example: <p>Hello<br>World</p><div>Next</div> becomes Hello, newline, World,
        // blank line, Next, because every block element gains line breaks on both sides and the br
        // gains one before it.
        try {         
            // Parse HTML using Jsoup - handles malformed HTML gracefully
            Document doc = Jsoup.parse(html);
            
            // Configure for better text output
            doc.outputSettings(new Document.OutputSettings().prettyPrint(false));
            
            // Use body element if it exists, otherwise use the entire document
            Element root = doc.body();
            if (root == null) {
                root = doc;
            }
            
            // Replace <br> tags with newline markers before text extraction
            root.select("br").before("\\n"); // Use literal \n as placeholder
            // The marker is the two characters backslash and n, inserted as text before each br,
            // because wholeText only returns text nodes and a removed br would otherwise leave no
            // break; a literal backslash-n already in the template text also turns into a newline.
            root.select("br").remove();
            
            // Add newlines around block elements to preserve structure
            String[] blockTags = {"p", "div", "h1", "h2", "h3", "h4", "h5", "h6", 
                                 "ul", "ol", "li", "blockquote", "pre",
                                 "address", "section", "article", "header", "footer", "nav",
                                 "table", "tr", "hr"};
            
            for (String tag : blockTags) {
                // Each block element gets a marker on both sides, so adjacent blocks produce two
                // consecutive newlines, which the cleanup below keeps as one blank line.
                root.select(tag).before("\\n");
                root.select(tag).after("\\n");
            }
            
            // Extract text - Jsoup preserves insignificant whitespace
            String text = root.wholeText();
            
            // Clean up the text
            text = text.replace("\\n", "\n"); // Convert placeholders to actual newlines
            // Three or more newlines collapse to two; this runs before the space trimming, so
            // newlines separated only by spaces are not collapsed and can leave several blank
            // lines.
            text = text.replaceAll("\n{3,}", "\n\n"); // Max 2 consecutive newlines
            // Only spaces are trimmed around line breaks; tabs and other whitespace stay in place.
            text = text.replaceAll(" *\n *", "\n"); // Trim spaces around newlines
            text = text.trim();
            
            return text;
            
        } catch (Exception e) {
            log.error("Error converting HTML to text", e);
            // On failure the input is returned unchanged, so the prompt may then still contain
            // markup.
            return html; // Return original if conversion fails
        }
    }
    
    /**
     * Extract text from HTML nodes while preserving line breaks
     */
    private void extractTextWithLineBreaks(Node node, StringBuilder sb) {
        // Recursive walk that appends text nodes verbatim and wraps block elements in newlines,
        // skipping the leading newline when nothing has been written yet; node kinds other than
        // text and elements, such as comments, contribute nothing.
        if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;

            // Get the text content without trimming newlines
            String text = textNode.getWholeText();
            
            // Just append as-is to preserve line breaks
            sb.append(text);
        } else if (node instanceof Element) {
            Element element = (Element) node;
            String tagName = element.tagName();
            
            // Add line break before block elements (except at the start)
            if (isBlockElement(tagName) && sb.length() > 0) {
                sb.append("\n");
            }
            
            // Process child nodes
            for (Node child : node.childNodes()) {
                extractTextWithLineBreaks(child, sb);
            }
            
            // Add line break after block elements
            if (isBlockElement(tagName)) {
                sb.append("\n");
            }
            
            // Special handling for <br> tags
            if ("br".equals(tagName)) {
                // br is not in the block list, so it receives exactly one newline from this
                // branch, after its (empty) children.
                sb.append("\n");
            }
        }
    }
    
    /**
     * Check if a tag is a block-level element
     */
    private boolean isBlockElement(String tagName) {
        // Linear scan over 22 tag names, the same set convertHtmlToText marks; the comparison is
        // case-sensitive, so only lower-case names match.
        String[] blockTags = {"p", "div", "h1", "h2", "h3", "h4", "h5", "h6", 
                             "ul", "ol", "li", "blockquote", "pre",
                             "address", "section", "article", "header", "footer", "nav",
                             "table", "tr", "hr"};
        
        for (String blockTag : blockTags) {
            if (blockTag.equals(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initialize the chat model using the centralized RuntimeChatService
     */
    private void initializeChatModel() {
        try {
            // Use the centralized RuntimeChatService with model lookup
            String modelName = aiProperties.getLlmModel();
            // The model is looked up by name with the temperature and token limit from the app
            // properties; a null name is passed to RuntimeChatService unchanged and the log then
            // reports default.
            chatModel = RuntimeChatService.getChatModelByName(
                modelName,
                aiProperties.getTemperature(),
                aiProperties.getMaxTokens()
            );
            
            log.info("Chat model initialized using configuration: " + 
                    (modelName != null ? modelName : "default"));
        } catch (Exception e) {
            // The fallback builds the model from provider and model name plus an API key read from
            // the runtime property named provider followed by _api_key, e.g. a provider of xyz
            // reads xyz_api_key.
            log.error("Failed to initialize chat model using new configuration, trying legacy method", e);
            
            // Fallback to legacy method for backward compatibility
            try {
                String provider = aiProperties.getLlmProvider();
                String model = aiProperties.getLlmModel();
                
                if (provider != null && !provider.isEmpty() && model != null && !model.isEmpty()) {
                    String apiKeyProperty = provider + "_api_key";
                    String apiKey = AppRuntimeProperties.getProperty(apiKeyProperty);
                    
                    if (apiKey != null) {
                        chatModel = RuntimeChatService.getChatModel(
                            provider, 
                            model, 
                            apiKey,
                            aiProperties.getTemperature(),
                            aiProperties.getMaxTokens()
                        );
                        log.warn("Chat model initialized using legacy configuration for compatibility");
                        // On fallback success the original exception is not rethrown and the
                        // legacy-built model is used.
                        return;
                    }
                }
            } catch (Exception legacyError) {
                log.error("Legacy initialization also failed", legacyError);
            }
            
            // Reached when provider, model or key is missing or the fallback itself threw; the
            // original error is rethrown, which makes initializeAssistant fail and reset its flag.
            throw new RuntimeException("Failed to initialize chat model: " + e.getMessage(), e);
        }
    }

    /**
     * Get or create chat memory for a specific conversation
     */
    private ContentRetrieverFilteringChatMemory getOrCreateMemory(String memoryId) {
        // Check if we should use session-based chat history
        boolean useSessionHistory = aiProperties != null && 
                                   aiProperties.getUseSessionChatHistory() == 1;

        // Called by the assistant's memory provider while assistant.chat runs on the request
        // thread, so the thread-local request is what ties a memory to a session.
        ContentRetrieverFilteringChatMemory memory = null;
        HttpServletRequest request = AIToolExecutor.getCurrentRequest();
        HttpSession session = null;
        
        if (request != null) {
            // getSession(false) never creates a session here, so a request without one uses the
            // shared map even in session mode.
            session = request.getSession(false);
        }
        
        if (useSessionHistory && session != null) {
            // Session-based memory storage
            String sessionMemoryKey = SESSION_MEMORY_PREFIX + memoryId;
            memory = (ContentRetrieverFilteringChatMemory) session.getAttribute(sessionMemoryKey);
            
            if (memory == null) {
                // Create new memory for this session
                boolean shouldFilter = aiProperties.getFilterChatMemory() != null ? 
                                     aiProperties.getFilterChatMemory() : false;
                // Session memories are capped at the configured maximum message count; filtering
                // stays off unless filterChatMemory is explicitly true, including when it is null.
                memory = ContentRetrieverFilteringChatMemory.withMaxMessages(
                    aiProperties.getMaxChatHistoryMessages(),
                    shouldFilter
                );
                session.setAttribute(sessionMemoryKey, memory);
                log.debug("Created new session-based memory for: " + memoryId);
            } else {
                log.debug("Retrieved existing session-based memory for: " + memoryId);
            }
        } else {
            // Global memory storage (old behavior)
            memory = memoryStore.get(memoryId);
            // Global lookup order is the shared map, then the session copy under the same prefix,
            // then a new memory; a memory found only in the session is returned without being put
            // back into the map.
            if (memory == null) {
                // Try to get from session if not in global store
                if (session != null) {
                    memory = (ContentRetrieverFilteringChatMemory) session.getAttribute(SESSION_MEMORY_PREFIX + memoryId);
                }
                
                if (memory == null) {
                    // Create new memory with filtering based on configuration
                    boolean shouldFilter = aiProperties.getFilterChatMemory() != null ? 
                                         aiProperties.getFilterChatMemory() : false;
                    // Global memories use a fixed window of 10 messages regardless of
                    // maxChatHistoryMessages.
                    memory = ContentRetrieverFilteringChatMemory.withMaxMessages(10, shouldFilter);
                    // Stored in both the map and the session, so the id is found from either;
                    // after destroy empties the map, the session copy is still returned by the
                    // lookup above.
                    memoryStore.put(memoryId, memory);
                    
                    // Also store in session for persistence if session is available
                    if (session != null) {
                        session.setAttribute(SESSION_MEMORY_PREFIX + memoryId, memory);
                    }
                }
            }
        }
        
        return memory;
    }
    
    /**
     * Extract chat history from memory object
     */
    private List<Map<String, Object>> extractChatHistory(ContentRetrieverFilteringChatMemory memory) {
        // Returns user and assistant turns in memory order as maps with type user or assistant and
        // the message text; system messages are skipped.
        List<Map<String, Object>> history = new ArrayList<>();

        try {
            // Get all messages from memory (no truncation)
            List<ChatMessage> messages = memory.messages();

            // Convert each message to a Map for the templates
            for (ChatMessage message : messages) {
                Map<String, Object> msgMap = new HashMap<>();

                if (message instanceof UserMessage) {
                    msgMap.put("type", "user");
                    // User messages are read with singleText, which expects a message made of a
                    // single text content.
                    msgMap.put("content", ((UserMessage) message).singleText());
                } else if (message instanceof AiMessage) {
                    msgMap.put("type", "assistant");
                    msgMap.put("content", ((AiMessage) message).text());
                } else if (message instanceof SystemMessage) {
                    // Skip system messages
                    continue;
                }

                // Message kinds other than user, assistant and system, such as tool results, are
                // still added, as an empty map with neither type nor content.
                history.add(msgMap);
            }

        } catch (Exception e) {
            // An exception part-way through stops extraction and returns the turns gathered so far
            // instead of failing the caller.
            log.warn("Failed to extract chat history: " + e.getMessage());
        }

        return history;
    }

    /**
     * Check rate limit for the current session
     */
    protected boolean checkRateLimit(HttpServletRequest request) {
        // Per-session sliding window: timestamps older than one minute are dropped, the request is
        // refused while 30 remain, otherwise the current time is added; e.g. 30 calls in the first
        // 40 seconds make a call at second 50 fail, and just after second 60 the first timestamp
        // expires and one call is allowed.
        HttpSession session = request.getSession(true);
        
        @SuppressWarnings("unchecked")
        List<Long> requestTimes = (List<Long>) session.getAttribute(RATE_LIMIT_KEY);
        
        if (requestTimes == null) {
            requestTimes = new ArrayList<>();
        }
        
        long now = System.currentTimeMillis();
        long oneMinuteAgo = now - TimeUnit.MINUTES.toMillis(1);
        
        // Remove old timestamps
        requestTimes.removeIf(time -> time < oneMinuteAgo);
        
        // Check if under limit
        if (requestTimes.size() >= MAX_REQUESTS_PER_MINUTE) {
            // Refused calls are not recorded, so retrying while limited does not extend the wait.
            return false;
        }
        
        // Add current timestamp
        requestTimes.add(now);
        // Setting the list back into the session also stores it on a session's first call, when it
        // was newly created above.
        session.setAttribute(RATE_LIMIT_KEY, requestTimes);
        
        return true;
    }

    /**
     * Create a ToolProvider for the AI assistant
     */
    private ToolProvider createToolProvider() {
        if (toolRegistry == null || toolRegistry.size() == 0) {
            return null;
        }
        
        // The provider rebuilds every tool specification from the registry each time it is asked,
        // reading the registry field current at that moment.
        return new ToolProvider() {
            @Override
            public ToolProviderResult provideTools(ToolProviderRequest request) {
                ToolProviderResult.Builder resultBuilder = ToolProviderResult.builder();
                
                for (AITool tool : toolRegistry.getAllTools()) {
                    // Create AIToolFunction instance
                    AIToolFunction function = new AIToolFunction(tool, toolRegistry);
                    ToolSpecification spec = function.toToolSpecification();
                    
                    // Add the tool with executor
                    resultBuilder.add(spec, (toolExecutionRequest, memoryId) -> {
                        try {
                            // Each executor delegates to AIToolFunction.execute with the shared
                            // registry and returns the result message text to the model.
                            ToolExecutionResultMessage resultMessage = AIToolFunction.execute(toolExecutionRequest, toolRegistry);
                            return resultMessage.text();
                        } catch (Exception e) {
                            log.error("Error executing tool: " + toolExecutionRequest.name(), e);
                            // A failing tool answers the model with a small JSON error object
                            // instead of aborting the chat, so the model can react to the failure
                            // in its reply.
                            return "{\"error\": \"Tool execution failed: " + e.getMessage() + "\"}";
                        }
                    });
                }
                
                return resultBuilder.build();
            }
        };
    }
    
    /**
     * Call external pre-processor to modify the user message before it's sent to the AI.
     * This callback allows applications to implement custom preprocessing logic.
     * It is called before the user and system prompts are rendered.
     * 
     * @param request The current HTTP request
     * @param userMessage The original user message from the client
     * @return Modified user message to be sent to the AI
     */
    protected abstract String callExternalPreProcessor(HttpServletRequest request, String userMessage);

    /**
     * Call external post-processor to modify the AI response before it's sent to the client.
     * This callback allows applications to implement custom postprocessing logic.
     * JSON in the returned response is extracted and parsed into FieldRet objects.
     * 
     * @param request The current HTTP request
     * @param aiResponse The original response from the AI
     * @return Modified response to be sent to the client
     */
    protected abstract String callExternalPostProcessor(HttpServletRequest request, String aiResponse);
    
    /**
     * Retrieves the field class to use for this servlet.
     * Subclasses must implement this method to return their specific field class.
     * 
     * @return Class<? extends FieldMnt> The field class to use
     */
    protected abstract Class<?> getFieldClass();

    /**
     * Checks if the AI response should be parsed as JSON
     * 
     * @return true if parseJson is enabled in app model
     */
    protected boolean shouldParseJson() {
        // Reads the app model from disk on every call instead of using the cached properties; a
        // missing model, missing AI properties or a null flag all yield false.
        try {
            AppModel model = getAppModelFromDisk();
            if (model == null || model.getAiProperties() == null) {
                return false;
            }
            Boolean parseJson = model.getAiProperties().getParseJson();
            return parseJson != null && parseJson;
        } catch (Exception e) {
            log.error("Error checking parseJson property", e);
            return false;
        }
    }

    /**
     * Parse documents from response and store them in session
     * 
     * @param request HTTP request to access session
     * @param response AI response containing document markers
     */
    protected void parseAndStoreGeneratedDocuments(HttpServletRequest request, String response) {
        // The containsDocuments check skips parsing for replies without document markers, and any
        // parsing failure is logged while the reply proceeds normally.
        try {
            // Check if response contains any documents
            if (!DocumentParser.containsDocuments(response)) {
                return;
            }

            // Parse documents from response
            List<GeneratedDocument> documents = DocumentParser.parseDocuments(response);

            if (documents.isEmpty()) {
                return;
            }

            // Store documents in session
            HttpSession session = request.getSession();

            for (GeneratedDocument doc : documents) {
                // Key format: appName + "s_" + filename
                String sessionKey = _appName + "s_" + doc.getName();
                // The session key is the app name, then s_, then the file name, e.g.
                // Orderss_report.pdf; a later document with the same name in this session replaces
                // the earlier one.
                session.setAttribute(sessionKey, doc);

                log.info("Stored generated document in session: " + sessionKey);
            }

            log.info("Successfully stored " + documents.size() + " generated document(s) in session");

        } catch (Exception e) {
            log.error("Error parsing and storing generated documents", e);
            // Don't fail the request - just log the error
        }
    }

    /**
     * Extract JSON content from the AI response string
     * This can be JSON wrapped in markdown code blocks or plain JSON
     */
    protected String extractJsonFromResponse(String response) {
        // Tries three sources in order and returns the first the JSON parser accepts: the whole
        // trimmed reply, a fenced code block, then the first balanced brace or bracket span; null
        // means no usable JSON was found.
        if (response == null || response.trim().isEmpty()) {
            return null;
        }

        // First, trim the response
        String trimmedResponse = response.trim();

        // If the response starts with { or [, try to parse it directly first
        if (trimmedResponse.startsWith("{") || trimmedResponse.startsWith("[")) {
            // Only a reply that begins with a brace or bracket is tried whole; text before the
            // JSON sends it to the later steps.
            try {
                JSONParser parser = new JSONParser();
                parser.parse(trimmedResponse);
                return trimmedResponse; // Valid JSON, return as is
            } catch (ParseException e) {
                // Not valid JSON at the start, continue to other methods
                log.debug("Response starts with { or [ but is not valid JSON");
            }
        }

        // Look for JSON wrapped in markdown code blocks
        String jsonBlock = extractJsonFromMarkdown(trimmedResponse);
        // The fenced content returned by extractJsonFromMarkdown is checked again here, because
        // that method returns a json-tagged block without validating it.
        if (jsonBlock != null) {
            try {
                JSONParser parser = new JSONParser();
                parser.parse(jsonBlock);
                return jsonBlock;
            } catch (ParseException e) {
                log.debug("Found markdown code block but content is not valid JSON");
            }
        }

        // Try to extract JSON structure (object or array) from the response
        String embeddedJson = extractEmbeddedJson(trimmedResponse);
        // Example: Result: {"a":1} done fails the first two steps and yields {"a":1} here.
        if (embeddedJson != null) {
            try {
                JSONParser parser = new JSONParser();
                parser.parse(embeddedJson);
                return embeddedJson;
            } catch (ParseException e) {
                log.debug("Found potential JSON structure but it's not valid JSON");
            }
        }

        return null;
    }


    /**
     * Extract JSON from markdown code blocks
     */
    private String extractJsonFromMarkdown(String response) {
        // Pattern for ```json ... ``` or ``` ... ```
        String jsonCodeBlockPattern = "```json\\s*([\\s\\S]*?)```";
        // Only the first json-tagged fence is considered, and it is returned even when invalid, so
        // the caller then moves on to embedded scanning without trying untagged fences; the tag is
        // matched in lower case only.
        Pattern pattern = Pattern.compile(jsonCodeBlockPattern);
        Matcher matcher = pattern.matcher(response);
        
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        
        // Try generic code block
        String genericCodeBlockPattern = "```\\s*([\\s\\S]*?)```";
        // Untagged fences are scanned in order and the first whose content starts with a brace or
        // bracket wins; a fence tagged with another language also matches, but its tag becomes the
        // start of the content, so it is skipped.
        pattern = Pattern.compile(genericCodeBlockPattern);
        matcher = pattern.matcher(response);
        
        while (matcher.find()) {
            String content = matcher.group(1).trim();
            // Check if it looks like JSON (starts with { or [)
            if (content.startsWith("{") || content.startsWith("[")) {
                return content;
            }
        }
        
        return null;
    }
    
    /**
     * Extract embedded JSON structure from text (object or array)
     */
    private String extractEmbeddedJson(String response) {
        // Try to find JSON object
        int objectStart = response.indexOf('{');
        // Counts braces from the first { and returns the span where the count returns to zero,
        // e.g. a {b {c} d} e yields {b {c} d}; braces inside string values are counted too, and an
        // unbalanced object falls through to the array search.
        if (objectStart != -1) {
            int braceCount = 0;
            for (int i = objectStart; i < response.length(); i++) {
                char c = response.charAt(i);
                if (c == '{') {
                    braceCount++;
                } else if (c == '}') {
                    braceCount--;
                    if (braceCount == 0) {
                        return response.substring(objectStart, i + 1);
                    }
                }
            }
        }
        
        // Try to find JSON array
        int arrayStart = response.indexOf('[');
        // Reached only when no balanced object was found; e.g. x [1,[2]] y yields [1,[2]].
        if (arrayStart != -1) {
            int bracketCount = 0;
            for (int i = arrayStart; i < response.length(); i++) {
                char c = response.charAt(i);
                if (c == '[') {
                    bracketCount++;
                } else if (c == ']') {
                    bracketCount--;
                    if (bracketCount == 0) {
                        return response.substring(arrayStart, i + 1);
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Parse JSON string to FieldRet objects
     * If JSON parsing fails, creates a single FieldRet with the entire response as assistantResponse
     */
    protected List<FieldMnt> parseJsonToFieldRet(String jsonString, String llmResponse, 
                                                 List<AppFieldMnt> appFields, Class<? extends FieldMnt> fieldClass) {
        // Returns at least one record unless the fallback construction itself fails: no JSON gives
        // one record holding the whole reply as assistantResponse, an object gives one record, an
        // array gives one per object element, and non-object elements are ignored.
        List<FieldMnt> results = new ArrayList<>();
        
        try {
            // If no JSON was extracted, use the original response
            if (jsonString == null || jsonString.trim().isEmpty()) {
                // Create a single FieldRet instance
                FieldMnt field = fieldClass.getDeclaredConstructor().newInstance();
                // In the no-JSON case the reply is also written to the assistantResponse app
                // field's value1, so code reading the app fields sees it as well as code reading
                // the records.
                AppFieldMnt appField=AppFieldMnt.fieldFromList("assistantResponse", appFields);
                appField.value1=llmResponse;
                setFieldValue(field, "assistantResponse", llmResponse);
                results.add(field);
                return results;
            }
            
            // Try to parse the JSON
            JSONParser parser = new JSONParser();
            Object parsedJson = parser.parse(jsonString);
            
            // Handle both array and object JSON formats
            if (parsedJson instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) parsedJson;
                
                // Process each object in the array
                for (Object obj : jsonArray) {
                    if (obj instanceof JSONObject) {
                        FieldMnt field = createFieldFromJson((JSONObject) obj, llmResponse, appFields, fieldClass);
                        results.add(field);
                    }
                }
            } else if (parsedJson instanceof JSONObject) {
                FieldMnt field = createFieldFromJson((JSONObject) parsedJson, llmResponse, appFields, fieldClass);
                results.add(field);
            }
            
            // If no results were created (e.g., empty JSON), create a default one
            if (results.isEmpty()) {
                // Example: [] or [1,2] parse fine but contain no objects, so a single record
                // holding the whole reply is produced.
                FieldMnt field = fieldClass.getDeclaredConstructor().newInstance();
                setFieldValue(field, "assistantResponse", llmResponse);
                results.add(field);
            }
            
        } catch (Exception e) {
            // The field class needs a no-argument constructor reachable by reflection; otherwise
            // even the fallback fails and an empty list is returned.
            log.error("Error parsing JSON to FieldRet objects", e);
            
            // Fallback: create a single FieldRet with the entire response
            try {
                FieldMnt field = fieldClass.getDeclaredConstructor().newInstance();
                setFieldValue(field, "assistantResponse", llmResponse);
                results.add(field);
            } catch (Exception ex) {
                log.error("Failed to create fallback FieldRet", ex);
            }
        }
        
        return results;
    }
    
    /**
     * Create a FieldRet instance from a JSON object
     */
    private FieldMnt createFieldFromJson(JSONObject jsonObj, String llmResponse, List<AppFieldMnt> appFields,
                                         Class<? extends FieldMnt> fieldClass) throws Exception {
        // Every record carries the full reply as assistantResponse, and each app field whose alias
        // is a key in the object receives that value as text, e.g. {"qty": 3} sets qty to 3; keys
        // without a matching app field are ignored.
        FieldMnt field = fieldClass.getDeclaredConstructor().newInstance();
        
        // Set assistantResponse as a special field
        setFieldValue(field, "assistantResponse", llmResponse);
        
        // Iterate through application fields and map JSON properties
        for (AppFieldMnt appField : appFields) {
            String fieldName = appField.nameAlias();
            if (fieldName != null && !fieldName.equals("assistantResponse")) {
                // Check if this field exists in the JSON
                if (jsonObj.containsKey(fieldName)) {
                    Object value = jsonObj.get(fieldName);
                    if (value != null) {
                        // The shared app field's value1 is overwritten for each object, so with an
                        // array the last object containing the key determines it.
                        setFieldValue(field, fieldName, value.toString());
                        // Also store the value in the AppFieldMnt for further processing
                        appField.value1 = value.toString();
                    }
                }
            }
        }
        
        return field;
    }

    
    /**
     * Set a field value in FieldRet, setting both value and value_o properties
     */
    private void setFieldValue(FieldRet field, String fieldName, String value) {
        // Every record built in this class is filled through here, so setValue and setValue_o
        // always receive the same text.
        field.setValue(fieldName, value);
        field.setValue_o(fieldName, value);
    }

    
    /**
     * Build a single record from the appFields and set it on attr.
     * Empty values are taken from the agent scope or from the appFields saved in session for the conversation.
     */
    protected void storeAppFieldsInSession(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr, String conversationId) {
        // Builds one record from the request's app fields, choosing per field the field's own
        // non-empty value, else the agent scope value, else the non-empty value saved for this
        // conversation by setInitialFieldParamsInSession; the record becomes attr's only record.
        try {
            List<AppField> appFields = attr.appFields();
            
            if (appFields == null || appFields.isEmpty()) {
                return;
            }
            // handleDocumentUpload passes an empty conversation id, so in that path the list
            // stored under the bare prefix key is read.
            List<AppField> savedAppFields = (List<AppField>) request.getSession().getAttribute(INIT_PARAMS_KEY+conversationId);
            // Convert AppField to FieldRet for storage
            List<FieldMnt> fieldList = new ArrayList<>();
            Class<? extends FieldMnt> fieldClass = (Class<? extends FieldMnt>) getFieldClass();
            FieldMnt field = fieldClass.getDeclaredConstructor().newInstance();
            for (AppField appField : appFields) {
                String fieldName = appField.realName();
                String value = appField.value;
    
                if (fieldName != null && value!=null && !value.isEmpty()) {
                    setFieldValue(field, fieldName, value);
                } else {
                    String scopeValue = AgentIntegrationV2.getFieldValueFromScope(request, fieldName);
                    if (scopeValue != null) {
                        setFieldValue(field, fieldName, scopeValue);
                    }else{
                        if(savedAppFields!=null){
                            AppField savedField = AppField.appFieldFromList(fieldName, savedAppFields);
                            if(savedField!=null && savedField.value != null && !savedField.value.isEmpty()) {
                                setFieldValue(field, fieldName, savedField.value);
                            }
                        }else{
                            // When no list is saved for the conversation the field is set to a
                            // fixed text, whereas with a saved list lacking a usable value it is
                            // left unset.
                            setFieldValue(field, fieldName, "the value is null");
                        }
                    }
                }
            }
            fieldList.add(field);
            attr.setRecords(fieldList);
            
        } catch (Exception e) {
            // Failures, including a field class without a no-argument constructor, are logged at
            // debug level only and leave attr's records as they were.
            log.debug("Failed to store appFields in session", e);
        }
    }

    /**
     * Handle scheduled/folder monitored document processing
     */
    protected void processScheduledDocuments(HttpServletRequest request, HttpServletResponse response, 
                                           PageAttrGrid attr) throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        JSONObject jsonResponse = new JSONObject();
        
        // Folder processing requires processing to be enabled in folder monitor mode; otherwise
        // the reply is an error and the folder is not read.
        DocumentProcessingConfig docConfig = aiProperties.getDocumentProcessing();
        if (docConfig != null && docConfig.getEnabled() && docConfig.isFolderMonitor()) {
            log.info("Processing documents from folder: " + docConfig.getFolderPath());

            // One processor, given the shared assistant and an id built from the current time,
            // handles every document in the folder with the same rendered system prompt.
            try {
                // Create document processor
                DocumentProcessor processor = new DocumentProcessor(docConfig, assistant, 
                                                                    "doc-folder-" + System.currentTimeMillis());
                
                // Get system prompt
                String systemPrompt = renderSystemPrompt(request, response, attr);
                
                // Process all documents in folder
                String folderPath = docConfig.getFolderPath();
                
                // Use Utils.getFilePathAtRuntime to resolve paths properly
                folderPath = Utils.getFilePathAtRuntime(folderPath);
                // The configured path is resolved at runtime first; all results come back
                // together, and each success then goes through the same post-processing, JSON
                // extraction and field parsing as a chat reply.
                List<ProcessingResult> results = processor.processFolderDocuments(folderPath, systemPrompt);

                // Collect the results of all processed documents
                List<FieldMnt> allFieldResults = new ArrayList<>();
                List<String> allMessages = new ArrayList<>();
                JSONArray allExtractedJson = new JSONArray();
                int successful = 0;
                int failed = 0;
                
                for (ProcessingResult result : results) {
                    if (result.isSuccess()) {
                        successful++;
                        
                        // Get the content returned for the document
                        String processedResponse = result.getContent();
                        processedResponse = callExternalPostProcessor(request, processedResponse);
                        
                        // Extract JSON (same as single document processing)
                        String extractedJson = extractJsonFromResponse(processedResponse);
                        allMessages.add(processedResponse);
                        List<FieldMnt> fieldResults = parseJsonToFieldRet(extractedJson, processedResponse, 
                                                                          attr.getAppfieldsMnt(), (Class<? extends FieldMnt>) getFieldClass());
                        formatResult(fieldResults, attr.appFields()); 
                        AgentIntegrationV2.storeParsedFieldsInScope(request, attr);

                        allFieldResults.addAll(fieldResults);
                        // Collect the extracted JSON for the content field
                        if (extractedJson != null && !extractedJson.isEmpty()) {
                            // Each valid extracted JSON value is added to one array, e.g. two
                            // documents returning {"a":1} and [{"b":2}] give content
                            // [{"a":1},[{"b":2}]].
                            try {
                                JSONParser parser = new JSONParser();
                                Object parsedJson = parser.parse(extractedJson);
                                allExtractedJson.add(parsedJson);
                            } catch (Exception e) {
                                // Invalid JSON is skipped
                                log.warn("Failed to parse extracted JSON: " + e.getMessage());
                            }
                        }
                    } else {
                        failed++;
                    }
                }
                
                log.info("Document processing complete. Success: " + successful + ", Failed: " + failed);
                
                // Check if this is a child form context and use REQ_SET_RESULTSET_SESSION if so
                if (attr.getAttr().requestType == Constants.REQ_SET_RESULTSET_SESSION && !allFieldResults.isEmpty()) {
                    // A child form receives the combined records in the session and no JSON body
                    // from this method; when no document produced records it falls through to the
                    // normal reply.
                    setResultsetInSession(request.getSession(), response, allFieldResults);
                    return;
                }

                attr.setRecords(allFieldResults);

                // The after-action workflow sees the records of all documents at once, whereas
                // batch upload runs its LLM workflows per file.
                checkWorkflow(request, response, attr,  WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_ADD);

                jsonResponse.put("status", "success");
                jsonResponse.put("totalDocuments", results.size());
                jsonResponse.put("successful", successful);
                jsonResponse.put("failed", failed);
                // Replies are joined with a line of three dashes surrounded by blank lines between
                // consecutive documents.
                jsonResponse.put("messages", String.join("\n\n---\n\n", allMessages));
                jsonResponse.put("content", allExtractedJson); // Include all extracted JSON
                
                // Calculate total processing time
                long totalTime = 0;
                for (ProcessingResult result : results) {
                    totalTime += result.getProcessingTimeMs();
                }
                jsonResponse.put("processingTimeMs", totalTime);
                
                // Send email notification if configured
                if (docConfig.getEmailNotification() && docConfig.getNotificationEmail() != null) {
                    // Create a consolidated result for email notification
                    JSONObject consolidatedResult = new JSONObject();
                    // The notification payload repeats the counts, joined messages and extracted
                    // content already placed in the reply.
                    consolidatedResult.put("totalDocuments", results.size());
                    consolidatedResult.put("successful", successful);
                    consolidatedResult.put("failed", failed);
                    consolidatedResult.put("message", String.join("\n\n---\n\n", allMessages));
                    consolidatedResult.put("content", allExtractedJson);
                    
                    sendProcessingNotification(results, docConfig.getNotificationEmail(), consolidatedResult);
                }
                
            } catch (Exception e) {
                log.error("Error processing scheduled documents", e);
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "Error processing documents: " + e.getMessage());
            }
        } else {

            jsonResponse.put("status", "error");
            jsonResponse.put("message", "Folder monitoring is not enabled");
        }
        
        out.print(jsonResponse.toJSONString());
        out.flush();
    }
    
    /**
     * Handle document upload from file selector
     */
    protected void handleDocumentUpload(HttpServletRequest request, HttpServletResponse response, 
                                       PageAttrGrid attr) throws IOException {
        // Reached from the chat handler after it set the thread-local context; this method writes
        // its reply straight to the response writer, except when a child form result was stored in
        // the session.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        JSONObject jsonResponse = new JSONObject();
        
        try {
            // Check if document processing is enabled
            DocumentProcessingConfig docConfig = aiProperties.getDocumentProcessing();
            // Repeats the chat handler's enabled check and adds upload mode, so a multipart
            // request with processing enabled but upload off gets this error.
            if ((docConfig == null || !docConfig.getEnabled()) || !docConfig.isUpload()) {
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "Document upload is not enabled");
                out.print(jsonResponse.toJSONString());
                return;
            }

            // Builds the input record with an empty conversation id, so only fields saved under
            // the bare prefix key can fill empty values.
            storeAppFieldsInSession(request,response,attr,"");
            
            // Get multipart file
            List<FileItem> fileItems = (List<FileItem>) request.getAttribute("file-items-in-req-obj");
            
            // File items are taken from a request attribute rather than parsed from the body here;
            // without that attribute the upload is refused.
            if (fileItems == null || fileItems.isEmpty()) {
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "No file items found in request");
                out.print(jsonResponse.toJSONString());
                return;
            }
            
            // Find document files and multipleFiles indicator
            List<FileItem> documentItems = new ArrayList<>();
            boolean isMultipleFiles = false;
            
            // The items include form fields as well as files, so filter by the form field flag
            for (FileItem item : fileItems) {
                // Only file parts named documents or document are processed; a form field
                // multipleFiles=true forces the batch path even for a single file.
                if (!item.isFormField()) {
                    // This is a file item
                    if ("documents".equals(item.getFieldName()) || "document".equals(item.getFieldName())) {
                        documentItems.add(item);
                    }
                } else {
                    // This is a form field
                    if ("multipleFiles".equals(item.getFieldName())) {
                        isMultipleFiles = "true".equals(item.getString());
                    }
                }
            }
            
            if (documentItems.isEmpty()) {
                jsonResponse.put("status", "error");
                jsonResponse.put("message", "No documents uploaded");
                out.print(jsonResponse.toJSONString());
                return;
            }
            
            // Decide whether to process single or multiple files
            if (documentItems.size() == 1 && !isMultipleFiles) {
                // Process single file through the standard path
                FileItem documentItem = documentItems.get(0);
                
                // A name carrying a client path keeps only the part after the last slash or
                // backslash, e.g. C:\docs\a.pdf becomes a.pdf.
                String fileName = documentItem.getName();
                if (fileName != null) {
                    // Extract just the filename if it's a full path
                    int lastSlash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
                    if (lastSlash >= 0) {
                        fileName = fileName.substring(lastSlash + 1);
                    }
                }
                
                // Save to temp file
                File tempFile = File.createTempFile("upload_", "_" + fileName);
                // The temp file name ends with the original name, extension included, and a null
                // name yields the suffix _null; deleteOnExit sits alongside the explicit delete
                // after processing.
                tempFile.deleteOnExit();
                
                try (InputStream input = documentItem.getInputStream();
                     OutputStream output = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                }
                
                log.info("Starting document processing for file: " + fileName);
                
                // Process the document
                DocumentProcessor processor = new DocumentProcessor(docConfig, assistant, 
                                                                   "doc-upload-" + fileName);
                
                String systemPrompt = renderSystemPrompt(request, response, attr);

                // The before-action workflow runs after the system prompt is rendered and before
                // the document reaches the model.
                checkWorkflow(request, response, attr, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_ADD);

                ProcessingResult result;
                try {
                    result = processor.processDocument(tempFile, systemPrompt);
                    log.info("Document processing completed. Success: " + result.isSuccess());
                } catch (Exception e) {
                    log.error("Error during document processing", e);
                    throw e;
                } finally {
                    // The temp file is deleted whether processing succeeds or throws; an exception
                    // is rethrown into the outer catch and becomes the error reply.
                    tempFile.delete();
                }
                
                // A successful result goes through the same post-processor, JSON extraction and
                // field parsing as a chat reply, and its records replace attr's input record.
                if (result.isSuccess()) {
                    String processedResponse = result.getContent();
                    processedResponse = callExternalPostProcessor(request, processedResponse);
                    String extractedJson = extractJsonFromResponse(processedResponse);
                    List<FieldMnt> fieldResults = parseJsonToFieldRet(extractedJson, processedResponse, 
                                                                      attr.getAppfieldsMnt(), (Class<? extends FieldMnt>) getFieldClass());

                    formatResult(fieldResults, attr.appFields()); 
                    AgentIntegrationV2.storeParsedFieldsInScope(request, attr);

                    attr.setRecords(fieldResults);
                    
                    // Check if this is a child form context and use REQ_SET_RESULTSET_SESSION if so
                    if (attr.getAttr().requestType == Constants.REQ_SET_RESULTSET_SESSION) {
                        // For a child form the records go to the session and no JSON body is
                        // written; if that call throws, the error is logged and the normal reply
                        // follows.
                        try{
                        HttpSession apiSession = request.getSession();
                        setResultsetInSession(apiSession, response, fieldResults);
                        return;
                        } catch (Exception e) {
                        log.error("Error processing REQ_SET_RESULTSET_SESSION for document", e);
                        }
                    }

                    // The after-action workflow runs only on success and only when the child form
                    // path did not return.
                    checkWorkflow(request, response, attr,  WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_ADD);

                    jsonResponse.put("status", "success");
                    jsonResponse.put("message", processedResponse);
                    jsonResponse.put("content", extractedJson != null ? extractedJson : "");
                    
                    // Add token usage and processing time
                    jsonResponse.put("tokensProcessed", result.getTokensProcessed());
                    jsonResponse.put("processingTimeMs", result.getProcessingTimeMs());
                    
                    // Add chunk information
                    if (result.getChunkResults() != null && !result.getChunkResults().isEmpty()) {
                        // Chunk counts are reported only when the processor split the document
                        // into chunks.
                        jsonResponse.put("chunksProcessed", result.getSuccessfulChunks());
                        jsonResponse.put("totalChunks", result.getChunkResults().size());
                    }
                    
                } else {
                    // Processing failed - return detailed error information
                    jsonResponse.put("status", "error");
                    // Failure replies list each processing error with its type, message, chunk
                    // number and retryable flag.
                    jsonResponse.put("message", "Document processing failed");
                    
                    // Add error details
                    JSONArray errorsArray = new JSONArray();
                    if (result.getErrors() != null) {
                        for (ProcessingResult.ProcessingError error : result.getErrors()) {
                            JSONObject errorObj = new JSONObject();
                            errorObj.put("type", error.getType());
                            errorObj.put("message", error.getMessage());
                            errorObj.put("chunkNumber", error.getChunkNumber());
                            errorObj.put("retryable", error.isRetryable());
                            errorsArray.add(errorObj);
                        }
                    }
                    jsonResponse.put("errors", errorsArray);
                    
                    // If partial success, include what we got
                    if (result.isPartialSuccess()) {
                        // A partial success still returns the combined content of the chunks that
                        // did succeed, with their count.
                        jsonResponse.put("partialContent", result.getCombinedContent());
                        jsonResponse.put("successfulChunks", result.getSuccessfulChunks());
                        jsonResponse.put("totalChunks", result.getChunkResults() != null ? 
                                       result.getChunkResults().size() : 0);
                    }
                }
            } else {
                // Process multiple files using batch processing
                log.info("Processing " + documentItems.size() + " uploaded documents");
                
                // All uploads are written to temp files before any processing, so a failure while
                // saving one skips processing entirely, and the finally block deletes whatever was
                // saved.
                List<File> tempFiles = new ArrayList<>();
                try {
                    // Save all files temporarily
                    for (FileItem documentItem : documentItems) {
                        String fileName = documentItem.getName();
                        if (fileName != null) {
                            // Extract just the filename if it's a full path
                            int lastSlash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
                            if (lastSlash >= 0) {
                                fileName = fileName.substring(lastSlash + 1);
                            }
                        }
                        
                        File tempFile = File.createTempFile("upload_", "_" + fileName);
                        tempFile.deleteOnExit();
                        
                        try (InputStream input = documentItem.getInputStream();
                             OutputStream output = new FileOutputStream(tempFile)) {
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            while ((bytesRead = input.read(buffer)) != -1) {
                                output.write(buffer, 0, bytesRead);
                            }
                        }
                        tempFiles.add(tempFile);
                    }

                    // Process all files
                    boolean responseSent = processMultipleDocuments(tempFiles, request, response, attr, jsonResponse);
                    // True means a child form result was stored in the session and no JSON body is
                    // written here.
                    if (responseSent) {
                        return; // Response was already sent in processMultipleDocuments
                    }
                    // If we get here, we need to send the JSON response
                } finally {
                    // Clean up temp files
                    for (File tempFile : tempFiles) {
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                            log.warn("Failed to delete temp file: " + tempFile.getName());
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            // Any failure, including one rethrown from single-file processing, becomes a JSON
            // error carrying the exception message.
            log.error("Error handling document upload", e);
            jsonResponse.put("status", "error");
            jsonResponse.put("message", "Document upload failed: " + e.getMessage());
        }
        
        // Reached by the single-file path and by the batch path once processMultipleDocuments has
        // filled jsonResponse.
        out.print(jsonResponse.toJSONString());
        out.flush();
    }
    
    /**
     * Process multiple files as a batch
     * @return true if response was already sent, false otherwise
     */
    private boolean processMultipleDocuments(List<File> files, HttpServletRequest request, 
                                           HttpServletResponse response, PageAttrGrid attr, 
                                           JSONObject jsonResponse) throws Exception {
        
        // Files are processed in order with one processor and one rendered system prompt; each
        // file gets its own before-LLM and after-LLM workflow runs, with attr holding that file's
        // records during the after-LLM run.
        DocumentProcessingConfig docConfig = aiProperties.getDocumentProcessing();
        DocumentProcessor processor = new DocumentProcessor(docConfig, assistant, 
                                                           "doc-batch-" + System.currentTimeMillis());
        String systemPrompt = renderSystemPrompt(request, response, attr);

        List<ProcessingResult> results = new ArrayList<>();
        List<FieldMnt> allFieldResults = new ArrayList<>();
        List<String> allMessages = new ArrayList<>();
        JSONArray allExtractedJson = new JSONArray();
        int successful = 0;
        int failed = 0;
        
        for (File file : files) {
            try {
                log.info("Processing file: " + file.getName());
                // A workflow that throws here counts the file as failed before it reaches the
                // model.
                checkWorkflow(request, response, attr, WorkflowUtil.CALLER_LOC_BEFORE_LLM_CALL, 
                             WorkflowUtil.CALLER_ACT_ADD, "I");

                ProcessingResult result = processor.processDocument(file, systemPrompt);
                results.add(result);
                
                if (result.isSuccess()) {
                    successful++;
                    String processedResponse = result.getContent();
                    processedResponse = callExternalPostProcessor(request, processedResponse);
                    String extractedJson = extractJsonFromResponse(processedResponse);
                    allMessages.add(processedResponse);

                    List<FieldMnt> fieldResults = parseJsonToFieldRet(extractedJson, processedResponse, 
                                                                      attr.getAppfieldsMnt(), (Class<? extends FieldMnt>) getFieldClass());
                    formatResult(fieldResults, attr.appFields());
                    AgentIntegrationV2.storeParsedFieldsInScope(request, attr);

                    allFieldResults.addAll(fieldResults);
                    // attr holds only this file's records while its after-LLM workflow runs.
                    attr.setRecords(fieldResults);
                    
                    checkWorkflow(request, response, attr, WorkflowUtil.CALLER_LOC_AFTER_LLM_CALL, 
                                 WorkflowUtil.CALLER_ACT_ADD, "I");
                    
                    // Collect extracted JSON
                    if (extractedJson != null && !extractedJson.isEmpty()) {
                        try {
                            JSONParser parser = new JSONParser();
                            Object parsedJson = parser.parse(extractedJson);
                            allExtractedJson.add(parsedJson);
                        } catch (Exception e) {
                            log.warn("Failed to parse extracted JSON: " + e.getMessage());
                        }
                    }
                } else {
                    failed++;
                }
            } catch (Exception e) {
                // A thrown exception counts as one failure and is recorded as a failed result
                // carrying a MODEL_ERROR error, so the error list below includes it.
                log.error("Error processing file: " + file.getName(), e);
                failed++;
                // Create error result
                ProcessingResult failedResult = new ProcessingResult();
                failedResult.setSuccess(false);
                failedResult.addError(new ProcessingResult.ProcessingError(
                    "MODEL_ERROR", "Failed to process file: " + e.getMessage(), 0, false));
                results.add(failedResult);
            }
        }
        
        log.info("Multiple document upload complete. Success: " + successful + ", Failed: " + failed);
        
        // Check if this is a child form context and use REQ_SET_RESULTSET_SESSION if so
        if (attr.getAttr().requestType == Constants.REQ_SET_RESULTSET_SESSION && !allFieldResults.isEmpty()) {
            // A child form receives all files' records in the session and the caller writes no
            // body; with no successful records the normal reply is built instead.
            setResultsetInSession(request.getSession(), response, allFieldResults);
            return true;
        }
        
        // Afterwards attr holds the records of all files together, replacing the last file's
        // records.
        attr.setRecords(allFieldResults);
        
        // Set response
        jsonResponse.put("status", "success");
        // totalDocuments counts every result, including the failed results created for files whose
        // processing threw.
        jsonResponse.put("totalDocuments", results.size());
        jsonResponse.put("successful", successful);
        jsonResponse.put("failed", failed);
        jsonResponse.put("messages", String.join("\n\n---\n\n", allMessages));
        jsonResponse.put("content", allExtractedJson);
        
        // Calculate total processing time
        long totalTime = 0;
        for (ProcessingResult result : results) {
            totalTime += result.getProcessingTimeMs();
        }
        jsonResponse.put("processingTimeMs", totalTime);
        
        // Add error details if any failures
        if (failed > 0) {
            // Error details are collected only from non-successful results, in file order.
            JSONArray errorsArray = new JSONArray();
            for (ProcessingResult result : results) {
                if (!result.isSuccess() && result.getErrors() != null) {
                    for (ProcessingResult.ProcessingError error : result.getErrors()) {
                        JSONObject errorObj = new JSONObject();
                        errorObj.put("type", error.getType());
                        errorObj.put("message", error.getMessage());
                        errorObj.put("chunkNumber", error.getChunkNumber());
                        errorObj.put("retryable", error.isRetryable());
                        errorsArray.add(errorObj);
                    }
                }
            }
            jsonResponse.put("errors", errorsArray);
        }
        
        // False tells the caller to write jsonResponse itself.
        return false;
    }
    
    /**
     * Check if request is multipart
     */
    private boolean isMultipartRequest(HttpServletRequest request) {
        // Case-insensitive prefix check, so multipart/form-data and Multipart/mixed both count as
        // multipart.
        String contentType = request.getContentType();
        return contentType != null && contentType.toLowerCase().startsWith("multipart/");
    }
    
    /**
     * Report processing results for the notification address; the notification is only logged
     */
    private void sendProcessingNotification(List<ProcessingResult> results, String email, 
                                          JSONObject consolidatedResult) {
        try {
            StringBuilder content = new StringBuilder();
            content.append("Document Processing Complete\n\n");
            content.append("Total documents: ").append(consolidatedResult.get("totalDocuments")).append("\n");
            content.append("Successful: ").append(consolidatedResult.get("successful")).append("\n");
            content.append("Failed: ").append(consolidatedResult.get("failed")).append("\n");
            
            // Calculate total processing time
            long totalTime = 0;
            for (ProcessingResult result : results) {
                totalTime += result.getProcessingTimeMs();
            }
            // Integer division truncates, e.g. 2500 ms reports 2 seconds.
            content.append("Total processing time: ").append(totalTime / 1000).append(" seconds\n\n");
            
            // The cast relies on content holding a JSONArray, as processScheduledDocuments
            // supplies.
            JSONArray extractedData = (JSONArray) consolidatedResult.get("content");
            if (extractedData != null && !extractedData.isEmpty()) {
                content.append("Extracted Data:\n");
                content.append(extractedData.toJSONString()).append("\n");
            }
            
            log.info("Email notification would be sent to: " + email);
            log.info(content.toString());
            
        } catch (Exception e) {
            log.error("Error sending email notification", e);
        }
    }
    
    /**
     * Handle request to check if document processing is enabled
     */
    protected void handleDocumentProcessingCheck(HttpServletRequest request, HttpServletResponse response) 
            throws IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        JSONObject jsonResponse = new JSONObject();
        
        try {
            DocumentProcessingConfig docConfig = aiProperties.getDocumentProcessing();
            // Enabled only when processing and upload mode are both on; size limit and file types
            // are added only then, and any exception reports disabled.
            boolean enabled = docConfig != null && docConfig.getEnabled() && docConfig.isUpload();
            
            jsonResponse.put("documentProcessingEnabled", enabled);
            
            if (enabled) {
                // Include additional info about upload capabilities
                jsonResponse.put("maxFileSizeMB",  docConfig.getMaxDocumentSizeMB());
                jsonResponse.put("supportedFileTypes", docConfig.getFileTypes());
            }
        } catch (Exception e) {
            log.error("Error checking document processing status", e);
            jsonResponse.put("documentProcessingEnabled", false);
        }
        
        out.print(jsonResponse.toJSONString());
        out.flush();
    }
    
    
    /**
     * Check and apply field overrides for workflow
     * If a field has workflowOverrideValue set, use it instead of the processed response
     */
    public String checkFieldOverride(String processedResponse, PageAttrGrid attr) {
        // Find the assistantResponse field in the AppFieldMnt list
        AppFieldMnt field = AppFieldMnt.fieldFromList("assistantResponse", attr.getAppfieldsMnt());
        
        // Check if there's a workflow override value
        if (field.workflowOverrideValue != null && !field.workflowOverrideValue.isEmpty()) {
            // A non-empty workflowOverrideValue on the assistantResponse app field replaces the
            // whole reply text; an empty string leaves the reply unchanged.
            return field.workflowOverrideValue;
        }
        
        // No override, return the processed response
        return processedResponse;
    }
    

    /**
     * Clean up resources on destroy
     */
    @Override
    public void destroy() {
        // Clear memory store
        memoryStore.clear();
        
        // Call parent destroy
        super.destroy();
    }
    
    /**
     * Set the servlet context
     */
    @Override
    public void setServletContext(ServletContext context) {
        super.setServletContext(context);
    }
    
    /**
     * Set up the AI assistant for the current request.
     * This method sets the necessary thread-local context for tools to access the HTTP request and response,
     * then reinitializes the assistant if the app model changed or a reinit was requested.
     * 
     * <p>This method combines two critical functions:</p>
     * <ul>
     *   <li>Sets thread-local HTTP context via AIToolExecutor.setContext()</li>
     *   <li>Initializes or verifies the AI assistant is ready</li>
     * </ul>
     * 
     * <p>This must be called at the beginning of doPost, processRequest, or any method that
     * uses AI tools or requires the assistant to be initialized.</p>
     * 
     * @param request The HTTP request
     * @param response The HTTP response
     */
    public void setupAssistant(HttpServletRequest request, HttpServletResponse response) {
        // Set thread-local context for AI tool execution (unified setter)
        AIToolExecutor.setContext(request, response, _appConfig.datasourceType, getServletContext(), _library, getFullDescription(), aiProperties);
        
        // Initialize assistant if needed or if forced via init parameter
        if (needsAppModelReload() || Util.getRequestParam(request,"init",0) == 1){
            // The context is set before a possible forced reinit so clearCurrentConversationMemory
            // can reach the session; the context carries aiProperties as they were before the
            // rebuild.
            initializeAssistant(true);
        }
    }

    /**
     * Check if the appModel has been updated on disk more recently than our cached version
     * @return true if nothing is cached yet or the disk version differs from the cached version
     */
    public boolean needsAppModelReload() {
        if(appModel ==null || aiProperties == null){
            // Nothing cached counts as stale, so the first call always triggers initialization
            // through a forced rebuild.
            return true;
        }else{
            // A missing disk model keeps the cached one; only a different last-modified date
            // triggers a reload.
            AppModel latestAppModel = getAppModelFromDisk();
            if (latestAppModel != null && !appModel.getLastModifiedDate().equals(latestAppModel.getLastModifiedDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the ChatModel instance.
     * This method is public so that other servlets can access 
     * the chat model for single-shot text generation without tools.
     * 
     * @return the ChatModel instance configured for this application
     */
    public ChatModel getChatModel() {
        // Null until initialization succeeds and while a forced rebuild is between clearing and
        // recreating the model; it stays null if that rebuild fails.
        return chatModel;
    }

    
}

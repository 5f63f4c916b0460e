package com.jaldelor.airuntime.agent;

import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;
import com.jaldelor.airuntime.agent.patterns.ConditionalPattern;
import com.jaldelor.airuntime.agent.patterns.LoopPattern;
import com.jaldelor.airuntime.agent.patterns.PatternExecutor;
import com.jaldelor.airuntime.agent.patterns.SequentialPattern;
import com.jaldelor.airuntime.agent.patterns.SupervisorPattern;
import com.jaldelor.airuntime.agent.util.ResponseFormatter;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.model.AppField;

import dev.langchain4j.model.chat.ChatModel;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Main orchestrator for LangChain4j-based agent coordination.
 */
public class AgentOrchestrator {
    
    private static final Logger log = Logger.getLogger(AgentOrchestrator.class);
    // Session attribute key prefix for cached init parameters
    private static final String INIT_PARAMS_KEY = "init-params-key";
    
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final AppModel appModel;
    private final ChatModel chatModel;
    private final String library;
    private final String conversationId;
    private final AgentConfig config;
    private final ScopeManager scopeManager;
    private final PatternExecutor patternExecutor;
    private final ResponseFormatter responseFormatter;
    
    /**
     * Throws IllegalStateException when the app model has no agent config or the type is missing
     * or unknown. These errors escape, unlike failures inside orchestrate. The config must load
     * first, because both the scope manager and the executor read it.
     */
    public AgentOrchestrator(HttpServletRequest request, HttpServletResponse response,
                            AppModel appModel, ChatModel chatModel, 
                            String library, String conversationId) {
        this.request = request;
        this.response = response;
        this.appModel = appModel;
        this.chatModel = chatModel;
        this.library = library;
        this.conversationId = conversationId;
        
        // Load configuration
        this.config = loadAgentConfig();
        
        // Initialize components
        this.scopeManager = createScopeManager();
        this.patternExecutor = selectPatternExecutor();
        this.responseFormatter = new ResponseFormatter();
    }
    
    /**
     * Execute the orchestration and return formatted response
     */
    public String orchestrate() throws Exception {
        // Any failure becomes a fixed user message rather than an exception, and the scope is
        // cleaned up either way. Scope setup runs before the input mappings because the mappings
        // read values already in scope.
        try {
            // Initialize scope with request parameters
            initializeScope();
            
            // Process input mappings
            processInputMappings();
            
            // Execute based on pattern
            String result = patternExecutor.execute(config, scopeManager, chatModel);
            
            // Format response based on strategy
            String formattedResult = responseFormatter.format(result, config.getResponseStrategy(), scopeManager);
            
            return formattedResult;
            
        } catch (Exception e) {
            log.error("Orchestration failed: " + e.getMessage(), e);
            return handleError(e);
        } finally {
            scopeManager.cleanup();
        }
    }
    
    /**
     * Load agent configuration from app model
     */
    private AgentConfig loadAgentConfig() {
        AgentConfig agentConfig = appModel.getAiProperties().getAgentConfig();
        if (agentConfig == null) {
            throw new IllegalStateException("No agent configuration found in app model");
        }
        return agentConfig;
    }
    
    /**
     * Create scope manager for this orchestration
     */
    private ScopeManager createScopeManager() {
        // Reuse agentContextId from the request if provided
        String scopeId = request.getParameter("agentContextId");
        
        // An agentContextId from the request continues that context. Otherwise a new ID is built
        // from the current time and the thread ID.
        if (scopeId == null || scopeId.isEmpty()) {
            // No existing context, create a new one
            scopeId = "scope_v2_" + System.currentTimeMillis() + "_" + Thread.currentThread().getId();
        }
        
        ScopeManager manager = new ScopeManager(
            scopeId,
            conversationId,
            Boolean.TRUE.equals(config.getSharedMemory())
        );
        
        // Retrieve and add cached parameters from session
        retrieveAndAddCachedParamsToScope(manager);
        
        // Store scope ID and manager in request attributes for later use
        request.setAttribute("v2_scope_id", scopeId);
        request.setAttribute("v2_scope_manager", manager);
        
        return manager;
    }
    
    /**
     * Retrieve cached parameters from the HTTP session.
     * 
     * This method reads AppField values from the HTTP session, gets the real name of each field 
     * and the value mapped to that name, and then adds that key value pair to the application's scope.
     */
    private void retrieveAndAddCachedParamsToScope(ScopeManager manager) {
        try {
            // getSession(false) never creates a session. Without one, or without a conversation
            // ID, no cached values are added. Cached fields are stored under the key prefix
            // followed by the conversation ID.
            HttpSession session = request.getSession(false);
            if (session == null || conversationId == null) {
                return;
            }
            
            // Retrieve the List<AppField> saved in the session for this conversation
            @SuppressWarnings("unchecked")
            List<AppField> savedAppFields = (List<AppField>) session.getAttribute(INIT_PARAMS_KEY + conversationId);
            
            if (savedAppFields == null || savedAppFields.isEmpty()) {
                return;
            }
            
            // Process each field and add its mapping to scope
            for (AppField field : savedAppFields) {
                // Get the real name of the field and the value mapped to that name
                String fieldName = field.realName();
                String fieldValue = field.value;
                
                // Add the mapping to the application's scope
                if (fieldName != null && fieldValue != null && !fieldValue.isEmpty()) {
                    manager.setValue(fieldName, fieldValue);
                }
            }
            
        } catch (Exception e) {
            // Session problems are logged and ignored, and orchestration proceeds without the
            // cached values.
            log.warn("Error retrieving cached parameters from session: " + e.getMessage(), e);
        }
    }
    
    /**
     * Select the appropriate pattern executor based on configuration
     */
    private PatternExecutor selectPatternExecutor() {
        String type = config.getType();
        if (type == null) {
            throw new IllegalStateException("No orchestration type specified in config");
        }
        
        // One invoker, built from this request and config, serves whichever pattern is chosen.
        AssistantInvoker invoker = new AssistantInvoker(request, response, library, config, chatModel);
        
        switch (type.toLowerCase()) {
            case "sequential":
                return new SequentialPattern(invoker);
            case "conditional":
                return new ConditionalPattern(invoker);
            case "loop":
                return new LoopPattern(invoker, config.getMaxIterations());
            case "supervisor":
                return new SupervisorPattern(invoker, config);
            default:
                throw new IllegalStateException("Unknown orchestration type: " + type);
        }
    }
    
    /**
     * Initialize scope manager with request parameters
     */
    private void initializeScope() {
        // Extract URL parameters
        Map<String, String> urlParams = extractUrlParameters();
        
        // Set URL parameters in scope
        urlParams.forEach((key, value) -> {
            // Empty values are skipped. Library and conversationId are written after all URL
            // parameters.
            if (value != null && !value.isEmpty()) {
                scopeManager.setValue(key, value);
            }
        });
        
        // Set library and conversation ID
        scopeManager.setValue("library", library);
        scopeManager.setValue("conversationId", conversationId);
    }
    
    /**
     * Process input mappings from URL parameters to scope variables.
     * All URL parameters are already added to scope by initializeScope;
     * input mappings are only needed to copy URL parameters to different scope variable names.
     */
    private void processInputMappings() {
        Map<String, String> inputMappings = config.getInputMappings();
        if (inputMappings == null || inputMappings.isEmpty()) {
            // No explicit mappings needed - URL parameters are already in scope
            return;
        }
        
        // Copy each mapped parameter to its scope variable name
        inputMappings.forEach((urlParam, scopeVar) -> {
            // Reads from scope, so a mapping can also copy cached session values, library or
            // conversationId. Unset sources are skipped, and the source name stays in scope.
            String value = scopeManager.getValue(urlParam);
            if (value != null) {
                scopeManager.setValue(scopeVar, value);
            }
        });
    }
    
    /**
     * Extract URL parameters from request
     */
    private Map<String, String> extractUrlParameters() {
        Map<String, String> params = new HashMap<>();
        request.getParameterMap().forEach((key, values) -> {
            // Only the first value of a repeated parameter is kept.
            if (values != null && values.length > 0) {
                params.put(key, values[0]);
            }
        });
        return params;
    }
    
    /**
     * Handle orchestration errors
     */
    private String handleError(Exception e) {
        // Log full error details for debugging
        log.error("Orchestration error details:", e);
        
        // The caller sees only this fixed text, and the details stay in the log.
        return "I encountered an error while processing your request. Please try again or contact support if the issue persists.";
    }
}

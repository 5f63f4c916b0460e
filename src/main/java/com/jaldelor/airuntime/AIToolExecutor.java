package com.jaldelor.airuntime;

import com.jaldelor.appmodel.AIProperties;
import com.jaldelor.http.MrcAppContent;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Executes AI tool calls by invoking the corresponding web URLs or external objects.
 * Formats responses for consumption by LLMs.
 */
public class AIToolExecutor {

    private static final Logger log = Logger.getLogger(AIToolExecutor.class);
    
    // Thread-local storage for request/response/datasource (required by MrcAppContent.get)
    private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<>();
    private static final ThreadLocal<HttpServletResponse> currentResponse = new ThreadLocal<>();
    private static final ThreadLocal<String> currentDatasource = new ThreadLocal<>();
    private static final ThreadLocal<jakarta.servlet.ServletContext> currentServletContext = new ThreadLocal<>();
    private static final ThreadLocal<String> currentLib = new ThreadLocal<>();
    private static final ThreadLocal<String> currentAppDescription = new ThreadLocal<>();
    /**
     * Only the seven-argument setContext sets this. The six-argument form leaves whatever an
     * earlier use of this thread stored.
     */
    private static final ThreadLocal<AIProperties> currentAIProperties = new ThreadLocal<>();
    
    // Thread-local storage for captured tool calls (for logging)
    private static final ThreadLocal<List<ToolFunctionCall>> capturedToolCalls = new ThreadLocal<>();
    
    /**
     * Holds tool function call information for logging.
     */
    public static class ToolFunctionCall {
        /**
         * Holds the given map itself, not a copy, so later changes to the caller's map show up
         * here.
         */
        private final String toolName;
        private final Map<String, Object> inputParameters;
        private final String outputContent;
        
        public ToolFunctionCall(String toolName, Map<String, Object> inputParameters, String outputContent) {
            this.toolName = toolName;
            this.inputParameters = inputParameters;
            this.outputContent = outputContent;
        }
        
        public String getToolName() {
            return toolName;
        }
        
        public Map<String, Object> getInputParameters() {
            return inputParameters;
        }
        
        public String getOutputContent() {
            return outputContent;
        }
    }
    
    /**
     * Sets the request/response and datasource context for the current thread.
     * Must be called before executing tools.
     */
    public static void setContext(HttpServletRequest request, HttpServletResponse response, String datasource, jakarta.servlet.ServletContext servletContext, String lib, String fullAppDescription) {
        // Does not touch currentAIProperties or the captured tool calls, so values from an earlier
        // use of the same thread remain.
        currentRequest.set(request);
        currentResponse.set(response);
        currentDatasource.set(datasource);
        currentServletContext.set(servletContext);
        currentLib.set(lib);
        currentAppDescription.set(fullAppDescription);
    }
    
    /**
     * Sets the request/response, datasource, and AIProperties context for the current thread.
     * Must be called before executing tools.
     */
    public static void setContext(HttpServletRequest request, HttpServletResponse response, String datasource, jakarta.servlet.ServletContext servletContext, String lib, String fullAppDescription, AIProperties aiProperties) {
        currentRequest.set(request);
        currentResponse.set(response);
        currentDatasource.set(datasource);
        currentServletContext.set(servletContext);
        currentLib.set(lib);
        currentAppDescription.set(fullAppDescription);
        currentAIProperties.set(aiProperties);
    }
    
    /**
     * Sets only the request/response context (without datasource).
     */
    public static void setContext(HttpServletRequest request, HttpServletResponse response) {
        // Only request and response are replaced. Datasource, servlet context, lib, description
        // and AIProperties keep whatever this thread last held.
        currentRequest.set(request);
        currentResponse.set(response);
    }
    
    /**
     * Clears all thread-local context.
     */
    public static void clearContext() {
        // Thread-local values outlive the request on a pooled thread, so this has to run after
        // every request. Otherwise the next request on that thread sees the old request, its
        // context and its captured calls.
        currentRequest.remove();
        currentResponse.remove();
        currentDatasource.remove();
        currentServletContext.remove();
        currentLib.remove();
        currentAppDescription.remove();
        currentAIProperties.remove();
        clearCapturedToolCalls();
    }
    
    /**
     * Gets the current thread's request context.
     */
    public static HttpServletRequest getCurrentRequest() {
        return currentRequest.get();
    }
    
    /**
     * Gets the current thread's app description.
     */
    public static String getCurrentAppDescription() {
        return currentAppDescription.get();
    }
    
    /**
     * Gets the current thread's datasource context.
     */
    public static String getCurrentDatasource() {
        return currentDatasource.get();
    }
    
    /**
     * Gets the current thread's response context.
     */
    public static HttpServletResponse getCurrentResponse() {
        return currentResponse.get();
    }
    
    /**
     * Gets the current thread's servlet context.
     */
    public static jakarta.servlet.ServletContext getCurrentServletContext() {
        return currentServletContext.get();
    }
    
    /**
     * Gets the current thread's library.
     */
    public static String getCurrentLib() {
        return currentLib.get();
    }
    
    /**
     * Gets the current thread's AIProperties.
     */
    public static AIProperties getCurrentAIProperties() {
        return currentAIProperties.get();
    }
    
    /**
     * Executes a tool with the given arguments.
     * Returns the response formatted as JSON or HTML string for LLM consumption.
     * Supports servlet, webservice, content-retriever and external-object tools.
     */
    public static String executeTool(AITool tool, Map<String, Object> arguments) {
        // Get context from ThreadLocal
        HttpServletRequest request = currentRequest.get();
        HttpServletResponse response = currentResponse.get();
        String datasource = currentDatasource.get();
        
        // Get conversation ID for logging
        String conversationId = (request != null && request.getSession(false) != null) 
            ? AIInteractionLogger.getOrCreateConversationId(request.getSession(false))
            : "no-session";
        
        // Get app description for logging
        String appDescription = getCurrentAppDescription();
        
        // Log tool invocation
        AIInteractionLogger.logToolInvocation(conversationId, appDescription, 
                                            tool.getName(), arguments);
        
        // The invocation is logged before this check, so calls without context still appear in the
        // interaction log. Only request and response are required here; a null datasource passes.
        if (request == null || response == null) {
            log.error("No request/response context available for tool execution");
            String errorResponse = createErrorResponse("Tool execution context not available");
            AIInteractionLogger.logLLMError(conversationId, appDescription, 
                    "Tool Execution", "No request/response context available");
            return errorResponse;
        }
        
        try {
            String responseContent = null;
            // Type matching ignores case. Null, "servlet" and any unknown value take the URL
            // branch at the end.
            String toolType = tool.getToolType();
            
            // Handle webservice tools
            if (toolType != null && toolType.equalsIgnoreCase("webservice")) {
                responseContent = com.jaldelor.airuntime.AIWebServiceExecutor.executeWebService(tool, arguments, request, response);
            }
            // Handle content-retriever tools
            else if (toolType != null && toolType.equalsIgnoreCase("content-retriever")) {
                log.info("Executing content retriever tool: " + tool.getName());
                
                // Get AIProperties from thread-local
                AIProperties aiProperties = getCurrentAIProperties();
                
                // Error responses from this branch and the external-object branch still pass
                // through logToolResponse and captureToolCall below. The missing-context and
                // exception paths return without doing so.
                if (aiProperties == null) {
                    log.error("AIProperties not available in context for content retriever tool");
                    responseContent = createErrorResponse("AIProperties not available for content retriever");
                    AIInteractionLogger.logLLMError(conversationId, appDescription, "Tool Execution", 
                            "AIProperties not available for content retriever");
                } else {
                    // Get embedding store path from servlet context
                    jakarta.servlet.ServletContext servletContext = getCurrentServletContext();
                    if (servletContext == null) {
                        log.error("ServletContext not available in context for content retriever tool");
                        responseContent = createErrorResponse("ServletContext not available for content retriever");
                        AIInteractionLogger.logLLMError(conversationId, appDescription, "Tool Execution", 
                                "ServletContext not available for content retriever");
                    } else {
                        // getRealPath returns null when the path cannot be mapped to the file
                        // system, and that value is passed on as is.
                        String embeddingStorePath = servletContext.getRealPath("WEB-INF/embedding-stores");
                        
                        // Execute via AIContentRetrieverToolExecutor
                        responseContent = AIContentRetrieverToolExecutor.execute(
                                tool, 
                                arguments, 
                                aiProperties, 
                                embeddingStorePath
                        );
                    }
                }
            }
            // Handle external-object tools (can be procedures or Java methods)
            else if (toolType != null && toolType.equalsIgnoreCase("external-object")) {
                String objectType = tool.getObjectType();
                
                // "R" and "S" go to the procedure executor and "M" to the Java executor, all
                // ignoring case. Anything else, including null, yields an error response.
                if (objectType != null && (objectType.equalsIgnoreCase("R") || objectType.equalsIgnoreCase("S"))) {
                    // External procedure (RPG Program or SQL Procedure)
                    responseContent = AIProcedureToolExecutor.execute(tool, datasource, arguments);
                } else if (objectType != null && objectType.equalsIgnoreCase("M")) {
                    // Java method - handled by java tool executor
                    responseContent = AIJavaToolExecutor.execute(tool, datasource, arguments);
                } else {
                    log.error("Unsupported external object type: " + objectType + " for tool: " + tool.getName());
                    responseContent = createErrorResponse("Unsupported external object type: " + objectType);
                    AIInteractionLogger.logLLMError(conversationId, appDescription, "Tool Execution", 
                            "Unsupported external object type: " + objectType);
                }
            } else {
                // Build the complete URL with arguments
                String url = tool.buildUrl(arguments);
                
                // The built URL carries the security token, so only the base URL is logged
                log.debug("Executing tool: " + tool.getName() + " with URL: " + tool.getUrl());
                
                // Add reqtype=36 if responseFormat is 'json' and reqtype is not already set to 23
                if (tool.getResponseFormat().equalsIgnoreCase("json") && !url.contains("reqtype=23")) {
                    // buildUrl always leaves a "?" in the URL, so the separator here is always "&"
                    // and reqtype=36 lands after extraParms. The test is a substring match, so any
                    // "reqtype=23" already in the URL suppresses it. responseFormat must be
                    // non-null; it defaults to "json".
                    String separator = url.contains("?") ? "&" : "?";
                    url = url + separator + "reqtype=36";
                }
                
                // Use MrcAppContent.get to retrieve the content
                responseContent = MrcAppContent.get(request, response, url);
                
                // Check if we got a valid response
                if (responseContent != null && !responseContent.trim().isEmpty()) {
                    // If the tool expects JSON response format, ensure the response is valid JSON
                    if (tool.getResponseFormat().equalsIgnoreCase("json")) {
                        try {
                            // Validate JSON by parsing it
                            JSONParser parser = new JSONParser();
                            // Valid JSON is returned unchanged, without the status and tool fields
                            // that the wrappers add.
                            parser.parse(responseContent);
                            // Valid JSON response - return as-is
                        } catch (Exception e) {
                            // Not valid JSON - wrap in a JSON structure
                            JSONObject wrapper = new JSONObject();
                            // Invalid JSON is placed under "data", while non-JSON formats use
                            // "content", so readers must handle both keys.
                            wrapper.put("status", "success");
                            wrapper.put("data", responseContent);
                            wrapper.put("tool", tool.getName());
                            responseContent = wrapper.toJSONString();
                        }
                    } else {
                        // HTML or text format - wrap in JSON for consistency
                        JSONObject wrapper = new JSONObject();
                        wrapper.put("status", "success");
                        wrapper.put("content", responseContent);
                        wrapper.put("tool", tool.getName());
                        responseContent = wrapper.toJSONString();
                    }
                } else {
                    // Null and whitespace-only bodies both count as empty.
                    log.warn("Empty response from tool: " + tool.getName());
                    responseContent = createErrorResponse("No data returned from " + tool.getName());
                }
            }
            
            // Log the response
            AIInteractionLogger.logToolResponse(conversationId, appDescription, tool.getName(), responseContent);
            
            // Capture the tool call for logging
            captureToolCall(tool.getName(), arguments, responseContent); 
            
            return responseContent;
            
        } catch (Exception e) {
            // Exceptions thrown by any executor end here and the call is not captured. The message
            // may be null, which gives "Tool execution failed: null".
            log.error("Error executing tool: " + tool.getName(), e);
            String errorResponse = createErrorResponse("Tool execution failed: " + e.getMessage());
            AIInteractionLogger.logLLMError(conversationId, appDescription, 
                    "Tool Execution: " + tool.getName(), e);
            return errorResponse;
        }
    }

    /**
     * Executes a tool by name from the registry.
     */
    public static String executeTool(String toolName, Map<String, Object> arguments, AIToolRegistry registry) {
        AITool tool = registry.getTool(toolName);
        // An unknown name returns before executeTool, so no invocation is logged and nothing is
        // captured.
        if (tool == null) {
            log.error("Tool not found: " + toolName);
            return createErrorResponse("Tool not found: " + toolName);
        }
        return executeTool(tool, arguments);
    }
         
    /**
     * Creates a JSON error response.
     */
    private static String createErrorResponse(String message) {
        // toJSONString escapes the message, so quotes or backslashes in it still give valid JSON.
        JSONObject error = new JSONObject();
        error.put("status", "error");
        error.put("message", message);
        return error.toJSONString();
    }

    /**
     * Converts string arguments to proper types based on tool definition.
     */
    public static Map<String, Object> convertArguments(AITool tool, Map<String, String> stringArguments) {
        Map<String, Object> converted = new HashMap<>();
        
        // Only declared arguments are copied. Undeclared keys are dropped, and a declared argument
        // missing from the map is left out.
        if (stringArguments == null || tool.getArguments() == null) {
            return converted;
        }
        
        for (AITool.ToolArgument arg : tool.getArguments()) {
            String value = stringArguments.get(arg.getName());
            if (value != null) {
                try {
                    // A null type throws inside the try and falls back to the string value.
                    // "number" parses as Integer, so "2.5" fails and stays the string "2.5".
                    // "3000000000" overflows int and likewise stays a string.
                    switch (arg.getType().toLowerCase()) {
                        case "number":
                        case "integer":
                            converted.put(arg.getName(), Integer.parseInt(value));
                            break;
                        case "double":
                        case "float":
                            converted.put(arg.getName(), Double.parseDouble(value));
                            break;
                        case "boolean":
                            // parseBoolean never throws. Only "true", in any case, gives true, so
                            // "yes" becomes false.
                            converted.put(arg.getName(), Boolean.parseBoolean(value));
                            break;
                        case "string":
                        default:
                            converted.put(arg.getName(), value);
                            break;
                    }
                } catch (Exception e) {
                    log.warn("Failed to convert argument " + arg.getName() + " to type " + arg.getType());
                    converted.put(arg.getName(), value);
                }
            }
        }
        
        return converted;
    }
    
    /**
     * Captures a tool call for logging purposes.
     * Stores tool name, inbound parameters, and response content.
     */
    private static void captureToolCall(String toolName, Map<String, Object> inputParameters, String outputContent) {
        // The list is created on the first capture, so getCapturedToolCalls returns null until
        // then.
        List<ToolFunctionCall> calls = capturedToolCalls.get();
        if (calls == null) {
            calls = new ArrayList<>();
            capturedToolCalls.set(calls);
        }
        calls.add(new ToolFunctionCall(toolName, inputParameters, outputContent));
    }
    
    /**
     * Retrieves all captured tool calls for the current thread.
     * 
     * @return List of tool function calls, or null if none captured
     */
    public static List<ToolFunctionCall> getCapturedToolCalls() {
        return capturedToolCalls.get();
    }
    
    /**
     * Clears all captured tool calls for the current thread.
     */
    public static void clearCapturedToolCalls() {
        capturedToolCalls.remove();
    }
}

package com.jaldelor.airuntime;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.langchain4j.agent.tool.Tool;
import dev.langchain4j.agent.tool.ToolExecutionRequest;
import dev.langchain4j.agent.tool.ToolSpecification;
import dev.langchain4j.data.message.ToolExecutionResultMessage;
import dev.langchain4j.model.chat.request.json.JsonObjectSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * Bridge between AITool (from AppTool collection) and LangChain4j ToolSpecification.
 * Converts our tool definitions into LangChain4j function specifications.
 */
public class AIToolFunction {

    private static final Logger log = Logger.getLogger(AIToolFunction.class);
    /**
     * Gson instances are thread-safe, so one instance is shared by all calls.
     */
    private static final Gson gson = new Gson();
    
    private final AITool tool;
    private final AIToolRegistry registry;

    /**
     * Creates a new AIToolFunction for the given tool.
     */
    public AIToolFunction(AITool tool, AIToolRegistry registry) {
        this.tool = tool;
        this.registry = registry;
    }

    /**
     * Converts the AITool to a LangChain4j ToolSpecification.
     */
    public ToolSpecification toToolSpecification() {
        // Sanitize tool name - remove spaces and special characters
        String sanitizedName = sanitizeToolName(tool.getName());
        
        // Build parameters schema
        JsonObjectSchema parameters = buildParameterSchema();

        // Build the tool specification
        return ToolSpecification.builder()
            .name(sanitizedName)
            .description(tool.getDescription())  // Use the raw description without parameters appended
            .parameters(parameters)
            .build();
    }
    
    /**
     * Sanitizes tool name to remove spaces and special characters.
     */
    private String sanitizeToolName(String name) {
        if (name == null) {
            return "unnamed_tool";
        }
        
        // Replace spaces with underscores and remove special characters
        String sanitized = name.replaceAll("\\s+", "_")           // Replace spaces with underscores
                               .replaceAll("[^a-zA-Z0-9_-]", ""); // Remove special chars except underscore and hyphen
        
        // Ensure name is not empty after sanitization
        if (sanitized.isEmpty()) {
            // Built from the name, as AIToolRegistry builds its key, so the model's call finds the tool.
            return "tool_" + Integer.toHexString(name.hashCode());
        }
        
        return sanitized;
    }

    /**
     * Builds the JSON schema for tool parameters.
     */
    private JsonObjectSchema buildParameterSchema() {
        JsonObjectSchema.Builder schemaBuilder = JsonObjectSchema.builder();

        // Tools without arguments get an empty object schema, never null.
        if (tool.getArguments() == null || tool.getArguments().isEmpty()) {
            // No parameters - return empty object schema
            return schemaBuilder.build();
        }

        // required() replaces the list on each call, so names are collected first
        List<String> requiredNames = new ArrayList<>();

        // Add each argument as a property
        for (AITool.ToolArgument arg : tool.getArguments()) {
            // Skip OUT parameters for external objects - they are not needed in input signature
            if (arg.getInout() != null && "out".equalsIgnoreCase(arg.getInout().trim())) {
                continue;
            }
            
            // Get description, with fallback if missing
            String description = arg.getDescription() != null ? arg.getDescription() : "";
            
            // Add property based on type
            String type = arg.getType() != null ? arg.getType().toLowerCase() : "string";
            // These groups differ from AIToolExecutor.convertArguments. Here "number" becomes a
            // JSON number property, and "array", "object" and unknown types become string
            // properties.
            switch (type) {
                case "integer":
                case "int":
                case "long":
                    schemaBuilder.addIntegerProperty(arg.getName(), description);
                    break;
                case "number":
                case "double":
                case "float":
                    schemaBuilder.addNumberProperty(arg.getName(), description);
                    break;
                case "boolean":
                case "bool":
                    schemaBuilder.addBooleanProperty(arg.getName(), description);
                    break;
                case "string":
                default:
                    schemaBuilder.addStringProperty(arg.getName(), description);
            }
            
            // Add to required list if needed
            if (arg.getRequired() != null && arg.getRequired()) {
                requiredNames.add(arg.getName());
            }
        }

        if (!requiredNames.isEmpty()) {
            schemaBuilder.required(requiredNames);
        }

        return schemaBuilder.build();
    }

    /**
     * Creates a Function for tool execution.
     * This function can be used with LangChain4j for direct execution.
     */
    public Function<Map<String, Object>, String> toExecutableFunction() {
        // executeTool already turns its own failures into {"status":"error",...}. This catch uses
        // a different shape, {"error": ...}.
        return arguments -> {
            try {
                log.debug("Executing tool function: " + tool.getName() + " with arguments: " + arguments);
                
                // Execute the tool and return the result as a string
                String result = AIToolExecutor.executeTool(tool, arguments);
                
                log.debug("Tool execution result: " + result);
                return result;
                
            } catch (Exception e) {
                log.error("Error executing tool function: " + tool.getName(), e);
                return "{\"error\": \"Tool execution failed: " + e.getMessage() + "\"}";
            }
        };
    }

    /**
     * Static method to execute a tool from a ToolExecutionRequest.
     */
    public static ToolExecutionResultMessage execute(ToolExecutionRequest request, AIToolRegistry registry) {
        try {
            String toolName = request.name();
            String argumentsJson = request.arguments();

            log.debug("Executing tool request: " + toolName + " with arguments: " + argumentsJson);

            // Parse arguments from JSON
            Map<String, Object> arguments = new java.util.HashMap<>();
            // A parse failure keeps the empty map, so the tool runs with no arguments instead of
            // failing. Gson reads JSON numbers into Map<String,Object> as Double, so {"id":5}
            // reaches buildUrl as "5.0". For the text "null" Gson returns null, and buildUrl
            // treats a null map as empty.
            if (argumentsJson != null && !argumentsJson.trim().isEmpty()) {
                try {
                    arguments = gson.fromJson(argumentsJson, 
                        new TypeToken<Map<String, Object>>(){}.getType());
                } catch (Exception e) {
                    log.warn("Failed to parse tool arguments as JSON, treating as empty: " + e.getMessage());
                }
            }

            // Execute the tool
            String result = AIToolExecutor.executeTool(toolName, arguments, registry);
            
            // from(request, ...) carries over the request id and tool name, so the model can pair
            // the result with its call.
            return ToolExecutionResultMessage.from(request, result);

        } catch (Exception e) {
            log.error("Error executing tool request", e);
            String errorResult = "{\"error\": \"Tool execution failed: " + e.getMessage() + "\"}";
            return ToolExecutionResultMessage.from(request, errorResult);
        }
    }

    /**
     * Maps AI Tool argument types to JSON Schema types.
     */
    private String mapToJsonType(String type) {
        if (type == null) {
            return "string";
        }
        
        switch (type.toLowerCase()) {
            case "integer":
            case "int":
            case "long":
                return "integer";
            case "double":
            case "float":
            case "number":
                return "number";
            case "boolean":
            case "bool":
                return "boolean";
            case "array":
            case "list":
                return "array";
            case "object":
            case "map":
                return "object";
            case "string":
            default:
                return "string";
        }
    }
    
    /**
     * Dynamic object-based tool executor that runs tool calls without arrays of values.
     * Each tool is represented by a single object that can execute itself.
     */
    public static class DynamicTool {
        private final AITool tool;
        private final AIToolRegistry registry;
        
        public DynamicTool(AITool tool, AIToolRegistry registry) {
            this.tool = tool;
            this.registry = registry;
        }
        
        /**
         * Executes the tool with the given arguments as a single JSON object.
         */
        @Tool
        public String execute(String arguments) {
            try {
                // Parse arguments from JSON
                Map<String, Object> args = new java.util.HashMap<>();
                if (arguments != null && !arguments.trim().isEmpty()) {
                    // Unlike the static execute, malformed JSON here fails the whole call through
                    // the catch below.
                    args = gson.fromJson(arguments, new TypeToken<Map<String, Object>>(){}.getType());
                }
                
                // Execute the tool
                return AIToolExecutor.executeTool(tool, args);
                
            } catch (Exception e) {
                return "{\"error\": \"" + e.getMessage() + "\"}";
            }
        }
    }
}

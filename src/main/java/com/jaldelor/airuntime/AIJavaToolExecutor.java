/*
 * Runs an LLM tool that is backed by a Java method, using reflection. execute checks that the tool
 * names a class and a method, takes the current HTTP request and response from AIToolExecutor, and
 * passes everything to executeJavaMethod. That method parses the method definition, builds the
 * argument list from its placeholder tokens, creates an instance through the no-argument
 * constructor and invokes the method. The result, or an error entry, is gathered in a map that
 * execute serializes with Gson. Only missing configuration, or an exception that escapes that
 * work, produces the status/message error JSON instead.
 */
package com.jaldelor.airuntime;

import com.google.gson.Gson;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

public class AIJavaToolExecutor {

    private static final Logger log = Logger.getLogger(AIJavaToolExecutor.class);
    private static final Gson gson = new Gson();

    public static String execute(AITool aiToolConfig, String datasource, Map<String, Object> paramValues) {
        try {
            log.debug("Executing Java method tool: " + aiToolConfig.getName());

            if(aiToolConfig.getObjectClass() == null || aiToolConfig.getObjectClass().trim().isEmpty()) {
                return createErrorResponse("Object class not specified for tool: " + aiToolConfig.getName());
            }
            if(aiToolConfig.getObjectMethod() == null || aiToolConfig.getObjectMethod().trim().isEmpty()) {
                return createErrorResponse("Object method not specified for tool: " + aiToolConfig.getName());
            }

            HttpServletRequest request = AIToolExecutor.getCurrentRequest();
            HttpServletResponse response = AIToolExecutor.getCurrentResponse();

            // Reflection failures are caught inside executeJavaMethod and come back as an error
            // key in the map, so they still produce ordinary Gson JSON here rather than the error
            // shape below.
            Map<String, Object> result = executeJavaMethod(aiToolConfig, datasource, paramValues, request, response);

            String jsonResponse = gson.toJson(result);
            log.debug("Java method execution completed successfully for: " + aiToolConfig.getName());

            return jsonResponse;

        } catch(Exception e) {
            log.error("Error executing Java method tool: " + aiToolConfig.getName(), e);
            return createErrorResponse("Java method execution failed: " + e.getMessage());
        }
    }

    /**
     * The method definition has the form name(token,token,...), and each token becomes one
     * argument. pValue is a String[] of the tool's argument values in declared order, *DSNAM is
     * the datasource name, and *REQ and *RES are the current request and response. *RESULTS is a
     * list the method can fill with row maps, and any other token is passed as its own text. The
     * target method's parameter types must match these exactly.
     */
    private static Map<String, Object> executeJavaMethod(AITool aiToolConfig, String datasource, Map<String, Object> paramValues, HttpServletRequest request, HttpServletResponse response) {
        List<AITool.ToolArgument> params = aiToolConfig.getArguments();
        Map<String, Object> outParameters = new HashMap<>();
        List<Map<String, Object>> resultSet = new ArrayList<>();
        String objectClass = aiToolConfig.getObjectClass();
        String objectMethodDefinition = aiToolConfig.getObjectMethod();

        try {
            // Parse method signature: methodName(param1,param2,...)
            String methodName;
            String[] signatureParams = null;
            
            if (objectMethodDefinition.contains("(")) {
                methodName = objectMethodDefinition.substring(0, objectMethodDefinition.indexOf("("));
                // Everything between the first ( and the last ) is the token list, so
                // lookup(pValue, *DSNAM) gives the name lookup and, after trimming, the tokens
                // pValue and *DSNAM.
                String signature = objectMethodDefinition.substring(objectMethodDefinition.indexOf("(") + 1, 
                                                                   objectMethodDefinition.lastIndexOf(")"));
                // Empty parentheses, as in run(), leave signatureParams null, so the call falls
                // back to one String[] argument rather than a call with no arguments.
                if (!signature.trim().isEmpty()) {
                    signatureParams = signature.split(",");
                    for (int i = 0; i < signatureParams.length; i++) {
                        signatureParams[i] = signatureParams[i].trim();
                    }
                }
            } else {
                methodName = objectMethodDefinition;
            }

            // Get the class and instantiate
            Class<?> clazz = Class.forName(objectClass);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // A new instance is made for every call, so the class needs a declared no-argument
            // constructor that can be called from here.
            Object instance = constructor.newInstance();

            // All Java method parameters are strings
            String[] methodParams = new String[params.size()];
            for(int i = 0; i < params.size(); i++) {
                AITool.ToolArgument param = params.get(i);
                Object value = paramValues.get(param.getName());
                // A missing or null argument value becomes an empty string, so the array length
                // always equals the number of declared tool arguments.
                methodParams[i] = value != null ? String.valueOf(value) : "";
            }

            // Build parameter list based on signature
            List<Object> completeParams = new ArrayList<>();
            List<Class<?>> paramTypes = new ArrayList<>();
            
            if (signatureParams != null && signatureParams.length > 0) {
                for (String param : signatureParams) {
                    if (param.equals("pValue")) {
                        completeParams.add(methodParams);
                        paramTypes.add(String[].class);
                    } else if (param.equals("*DSNAM")) {
                        completeParams.add(datasource);
                        paramTypes.add(String.class);
                    } else if (param.equals("*REQ")) {
                        completeParams.add(request);
                        paramTypes.add(HttpServletRequest.class);
                    } else if (param.equals("*RES")) {
                        completeParams.add(response);
                        paramTypes.add(HttpServletResponse.class);
                    } else if (param.equals("*RESULTS")) {
                        completeParams.add(resultSet);
                        // The lookup type is List.class, so the target method must declare a plain
                        // List parameter for this token.
                        paramTypes.add(List.class);
                    } else {
                        // Regular parameter - pass as string
                        completeParams.add(param);
                        paramTypes.add(String.class);
                    }
                }
            } else {
                // No signature provided, fall back to just pValue
                completeParams.add(methodParams);
                paramTypes.add(String[].class);
            }
            
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones, and setAccessible allows private methods to be called.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes.toArray(new Class[0]));
            method.setAccessible(true);

            // Invoke the method
            try {
                Object result = method.invoke(instance, completeParams.toArray());
                log.info("Successfully invoked " + objectClass + "." + methodName + " with " + completeParams.size() + " parameters");

                // Process the result
                if (result != null) {
                    // A Map result is merged into the output keys, a List is taken as rows and
                    // added to resultSet, and any other value is stored as returnValue; a null or
                    // void result adds nothing.
                    if (result instanceof java.util.Map) {
                        // If method returned a Map, use it directly
                        outParameters.putAll((java.util.Map<String, Object>) result);
                    } else if (result instanceof java.util.List) {
                        // If method returned a List, treat it as result set
                        resultSet.addAll((java.util.List<Map<String, Object>>) result);
                    } else {
                        // Single value result
                        outParameters.put("returnValue", result);
                    }
                }
                
            } catch (InvocationTargetException e) {
                // Get the actual exception thrown by the method
                Throwable cause = e.getCause();
                // An exception thrown inside the method is reported under errorMessage with its
                // cause's message, and the early return skips attaching any rows already written
                // to resultSet.
                String errorMsg = cause != null ? cause.getMessage() : e.getMessage();
                log.error("Method execution threw exception: " + errorMsg, cause != null ? cause : e);
                
                // Return error to LLM with details
                outParameters.put("errorMessage", errorMsg);
                return outParameters;
            }

        } catch (ClassNotFoundException e) {
            // Lookup and other reflection failures are reported under error instead, and then fall
            // through, so rows collected before the failure are still attached.
            log.error("Class not found: " + objectClass, e);
            outParameters.put("error", "Class not found: " + objectClass);
        } catch (NoSuchMethodException e) {
            log.error("Method not found: " + objectMethodDefinition, e);
            outParameters.put("error", "Method not found: " + objectMethodDefinition);
        } catch (Exception e) {
            log.error("Error executing method via reflection", e);
            outParameters.put("error", "Execution error: " + e.getMessage());
        }

        // Add resultSet if it has data
        if (!resultSet.isEmpty()) {
            // Rows from either *RESULTS or a returned List end up here, and an empty list is left
            // out of the output.
            outParameters.put("resultSet", resultSet);
        }

        return outParameters;
    }

    private static String createErrorResponse(String message) {
        JSONObject error = new JSONObject();
        error.put("status", "error");
        error.put("message", message);
        return error.toJSONString();
    }
}

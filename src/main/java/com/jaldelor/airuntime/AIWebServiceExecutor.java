/*
 * Runs a tool by calling a back-end web service program directly. The tool's URL names a library
 * and program, and the matching app model is loaded. A GenericWebServiceProgram is then built and
 * initialised with the servlet context. The tool's arguments become request parameters for a GET
 * list call or a data map for a POST create call. Every outcome, failures included, comes back as
 * a JSON string, either built from the program's response or a small error object.
 */
package com.jaldelor.airuntime;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.pgm.GenericWebServiceProgram;
import com.jaldelor.http.MrcRequest;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

public class AIWebServiceExecutor {
    private static final Logger log = Logger.getLogger(AIWebServiceExecutor.class);
    
    public static String executeWebService(AITool tool, Map<String, Object> arguments, 
                                          HttpServletRequest request, HttpServletResponse response) {
        try {
            // The URL must be exactly LIB.PROGRAM: "SALES.ORDERS" gives lib SALES and pgm ORDERS.
            // "A.B.C", or a name with no dot, gives the wrong part count and an error response.
            String[] parts = tool.getUrl().split("\\.");
            if (parts.length != 2) {
                log.error("Invalid web service URL format: " + tool.getUrl());
                return createErrorResponse("Invalid web service URL format. Expected: LIB.PROGRAM");
            }
            
            String lib = parts[0];
            String pgm = parts[1];
            
            log.debug("Executing web service tool: " + tool.getName() + " for " + lib + "/" + pgm);
            
            // The method is compared ignoring case. A null method or URL throws, and the catch
            // below turns that into an error JSON.
            if (tool.getMethod().equalsIgnoreCase("GET")) {
                return executeGet(lib, pgm, tool, arguments, request, response);
            } else if (tool.getMethod().equalsIgnoreCase("POST")) {
                return executePost(lib, pgm, tool, arguments, request, response);
            } else {
                return createErrorResponse("Unsupported method: " + tool.getMethod());
            }
            
        } catch (Exception e) {
            log.error("Error executing web service tool: " + tool.getName(), e);
            return createErrorResponse("Web service execution failed: " + e.getMessage());
        }
    }
    
    @SuppressWarnings("unchecked")
	private static String executeGet(String lib, String pgm, AITool tool, 
                                    Map<String, Object> arguments, 
                                    HttpServletRequest request, HttpServletResponse response) throws Exception {
        AppModel model = loadAppModel(lib, pgm);
        if (model == null) {
            return createErrorResponse("Model not found: " + lib + "/" + pgm);
        }
        
        GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
        processor.setServletContext(request.getServletContext());
        processor.init();
        
        MrcRequest mrcRequest = new MrcRequest(request);
        
        Map<String, String[]> paramMap = new HashMap<>();
        if (arguments != null && !arguments.isEmpty()) {
            // Each mapping entry reads "param=argument": "custno = customerId" sends the
            // customerId argument as request parameter custno. Entries without exactly one '=' are
            // skipped, as are arguments that are missing or null.
            if (tool.getArgumentMapping() != null) {
                for (String mapping : tool.getArgumentMapping()) {
                    String[] mappingParts = mapping.split("=");
                    if (mappingParts.length == 2) {
                        String urlParam = mappingParts[0].trim();
                        String argName = mappingParts[1].trim();
                        Object value = arguments.get(argName);
                        if (value != null) {
                            paramMap.put(urlParam, new String[]{value.toString()});
                        }
                    }
                }
            } else {
                // With no mapping, every argument is passed under its own name. A null value
                // throws here and comes back as an error response.
                for (Map.Entry<String, Object> entry : arguments.entrySet()) {
                    paramMap.put(entry.getKey(), new String[]{entry.getValue().toString()});
                }
            }
        }
        
        // These are put after the arguments, so they override any argument of the same name.
        paramMap.put("output", new String[]{"json"});
        paramMap.put("reqtype", new String[]{"23"});
        
        mrcRequest.setParameterMap(paramMap);
        
        // The list handler receives the MrcRequest carrying paramMap; every other argument is
        // passed as null or zero.
        GenericWebServiceProgram.EnhancedResponseJson<List<Object>> result = processor.handleListRequest(
            mrcRequest, response, null, null, null, null, 0, 0, null, null
        );
        
        return convertResultToJson(result);
    }
    
    @SuppressWarnings("unchecked")
	private static String executePost(String lib, String pgm, AITool tool, 
                                     Map<String, Object> arguments, 
                                     HttpServletRequest request, HttpServletResponse response) throws Exception {
        AppModel model = loadAppModel(lib, pgm);
        if (model == null) {
            return createErrorResponse("Model not found: " + lib + "/" + pgm);
        }
        
        GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
        processor.setServletContext(request.getServletContext());
        processor.init();
        
        Map<String, Object> requestData = new HashMap<>();
        if (arguments != null && !arguments.isEmpty()) {
            // Same mapping rule as GET, but values keep their own types in the data map instead of
            // being turned into strings.
            if (tool.getArgumentMapping() != null) {
                for (String mapping : tool.getArgumentMapping()) {
                    String[] mappingParts = mapping.split("=");
                    if (mappingParts.length == 2) {
                        String fieldName = mappingParts[0].trim();
                        String argName = mappingParts[1].trim();
                        Object value = arguments.get(argName);
                        if (value != null) {
                            requestData.put(fieldName, value);
                        }
                    }
                }
            } else {
                // Without a mapping, all arguments go in unchanged, null values included.
                requestData.putAll(arguments);
            }
        }
        
        // The create handler gets the raw servlet request, the action "add" and the assembled
        // data.
        GenericWebServiceProgram.EnhancedResponseJson<Map<String, Object>> result = processor.handleCreateRequest(
            request, response, "add", requestData
        );
        
        return convertResultToJson(result);
    }
    
    private static AppModel loadAppModel(String lib, String pgm) {
        try {
            // If no model exists under the program name, the plural form is tried: pgm ORDER is
            // retried as ORDERs. Any exception is logged and reported as null, which both callers
            // turn into a "Model not found" response.
            AppModel model = AppModelUtil.getAppModel(lib, pgm);
            if (model == null) {
                model = AppModelUtil.getAppModel(lib, pgm + "s");
            }
            return model;
        } catch (Exception e) {
            log.error("Error loading app model for " + lib + "/" + pgm, e);
            return null;
        }
    }
    
    private static String convertResultToJson(GenericWebServiceProgram.EnhancedResponseJson<?> result) {
        try {
            JSONObject jsonResult = new JSONObject();
            // status and httpStatus are always written. data, message, timestamp and meta are
            // added only when non-null, and errors only when present and non-empty.
            jsonResult.put("status", result.getStatus());
            jsonResult.put("httpStatus", result.getHttpStatus());
            
            if (result.getData() != null) {
                jsonResult.put("data", result.getData());
            }
            
            if (result.getMessage() != null) {
                jsonResult.put("message", result.getMessage());
            }
            
            if (result.getErrors() != null && !result.getErrors().isEmpty()) {
                jsonResult.put("errors", result.getErrors());
            }
            
            if (result.getTimestamp() != null) {
                jsonResult.put("timestamp", result.getTimestamp());
            }
            
            if (result.getMeta() != null) {
                jsonResult.put("meta", result.getMeta());
            }
            
            return jsonResult.toJSONString();
            
        } catch (Exception e) {
            log.error("Error converting result to JSON", e);
            return createErrorResponse("Failed to convert result to JSON");
        }
    }
    
    private static String createErrorResponse(String message) {
        // The error object has just two keys, status set to "error" and the message, e.g.
        // {"status":"error","message":"Unsupported method: PUT"}.
        JSONObject error = new JSONObject();
        error.put("status", "error");
        error.put("message", message);
        return error.toJSONString();
    }
}

/*
 * Lets an AI agent create applications and data models, attach SQL to an existing application,
 * list templates, pick the next free number and load prompt text. Each operation reads the
 * library, user and servlet request from RequestDataHolder.get(), so it must run on a thread where
 * that holder has been filled for the current HTTP request. Creation and SQL updates do not write
 * data directly. Instead they POST JSON to this same server's /build/{lib}/... endpoints and
 * forward the caller's Cookie header, so those calls run in the caller's session. Most methods
 * return strings starting with SUCCESS, WARNING or ERROR instead of throwing, but the two @Tool
 * methods throw RuntimeException with a readable message.
 */
package com.jaldelor.ai.tools;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.pojo.TemplateInfo;
import com.jaldelor.api.model.MetaModel;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.api.utils.TemplateUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class UnifiedAppTools {

    private static final Logger log = LogManager.getLogger(UnifiedAppTools.class);
    
    /**
     * Create a new application
     */
    public String createApplication(String appType, int appNumber, String description, String templateNumber) {
        try {
            String lib = RequestDataHolder.get().getLib();
            
            // Pads the number to five digits, but the type is logged as passed, so type "i" with
            // number 42 logs "i00042".
            log.info("Creating application: " + appType + String.format("%05d", appNumber) + " - " + description);
            
            JSONObject requestData = new JSONObject();
            // The raw number goes into RETRN, and the upper-cased, zero-padded system name goes
            // into PRGNAM and RPTNAM; type "r" with number 7 gives "R00007".
            requestData.put("QTYPE", appType.toUpperCase());
            requestData.put("RETRN", appNumber);
            requestData.put("RETDS", description);
            requestData.put("PRGNAM", appType.toUpperCase() + String.format("%05d", appNumber)); // Use actual system name, not description
            requestData.put("RPTNAM", appType.toUpperCase() + String.format("%05d", appNumber));
            requestData.put("template", templateNumber);
            requestData.put("templateHTML", "");
            requestData.put("PRGLIB", lib);
            requestData.put("action_mode", "add");
            requestData.put("PRCRT", RequestDataHolder.get().getUser());
            // A new SimpleDateFormat is built per call and uses the server's default time zone.
            requestData.put("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            requestData.put("designer", "false");
            requestData.put("SUMDET", "D");
            requestData.put("JDFTVL", "N");
            // Call the create service for this application type
            String endpoint = getEndpointForAppType(appType);
            // getEndpointForAppType throws IllegalArgumentException for any type outside
            // I/M/R/S/D, and the catch below turns it into "ERROR: Unknown app type: X".
            ResponseJson response = callCreateService(endpoint, lib, requestData);
         
            // Only the exact status "success" counts; a null status or the "error" status built by
            // callCreateService falls through to the error branch.
            if ("success".equals(response.getStatus())) {
                String appId = appType.toUpperCase() + String.format("%05d", appNumber);
                return "SUCCESS: Application " + appId + " created successfully! " +
                       "Description: " + description + 
                       ". Template: " + templateNumber +
                       ". You can now work with SQL queries for this application.";
            } else {
                return "ERROR: Failed to create application - " + response.getMessage();
            }
            
        } catch (Exception e) {
            log.error("Error creating application", e);
            // If the exception has no message, the result reads "ERROR: null".
            return "ERROR: " + e.getMessage();
        }
    }
    
    /**
     * Create a new data model
     */
    public String createDataModel(int modelNumber, String description, String templateNumber) {
        try {
            String lib = RequestDataHolder.get().getLib();
            String user = RequestDataHolder.get().getUser();
            log.info("Creating data model: " + modelNumber + " - " + description);
            
            // The model is filled with fixed defaults for datasource, roles and privacy, and only
            // number, description, template and creator vary per call.
            MetaModel model = new MetaModel();
            model.setModelNumber(modelNumber);
            model.setModelName(description);
            model.setModelDescription(description);
            model.setModelDatasource("tables");
            model.setTemplate(templateNumber);
            model.setRoles("0");
            model.setIsPrivate(0);
            model.setCreatedBy(user);
            model.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            
            ObjectMapper mapper = new ObjectMapper();
            // The bean is serialized with Jackson and then reparsed as an org.json JSONObject,
            // because callCreateService takes that type and sends its toString().
            String jsonData = mapper.writeValueAsString(model);
            
            // Posts to the same modelList endpoint that getEndpointForAppType maps type D to.
            ResponseJson response = callCreateService("modelList", lib, new JSONObject(jsonData));
            
            if ("success".equals(response.getStatus())) {
                // The id is only built for the message and is never sent; model 15 shows as
                // "D00015".
                String modelId = "D" + String.format("%05d", modelNumber);
                return "SUCCESS: Data Model " + modelId + " created successfully! " +
                       "Description: " + description + 
                       ". Template: " + templateNumber +
                       ". You can now work with SQL queries for this data model.";
            } else {
                return "ERROR: Failed to create data model - " + response.getMessage();
            }
            
        } catch (Exception e) {
            log.error("Error creating data model", e);
            return "ERROR: " + e.getMessage();
        }
    }
    
    /**
     * Update application with SQL: load the model, have the API parse the SQL, then save via API
     */
    public String updateApplicationWithSql(String appType, int appNumber, String sqlQuery) {
    	log.info("LLM TOOL call: updateApplicationWithSql");
    	log.info("appType: " + appType);
    	log.info("appNumber: " + appNumber);
    	log.info("sqlQuery: " + sqlQuery);
        try {
            String lib = RequestDataHolder.get().getLib();
            String appId = appType.toUpperCase() + String.format("%05d", appNumber);
            
            log.info("Updating application " + appId + " with SQL");
            
            // 1. Load the existing application
            DataModelUtil modelUtil = new DataModelUtil(CheckEmbedded.mPowerLoc);
            // The application must already exist; if getModel returned null, the next line would
            // throw a NullPointerException, which the outer catch turns into an ERROR string.
            ApplicationMetadata appMeta = modelUtil.getModel(appNumber, lib, appType);
            
            // 2. Set the diff and original SQL
            appMeta.getAppModel().setDiffSQL(sqlQuery);
            // Diff and original SQL are both set to the new query, so the parse endpoint sees that
            // query as the application's SQL.
            appMeta.getAppModel().setOriginalSQL(sqlQuery);
            
            // 3. Call the parse API to get updated model with parsed SQL
            String baseUrl = getCurrentBaseUrl();
            // Two calls run in order: sqlmodel parses the SQL into a model, and then app saves the
            // model that the parse step returned, not the locally loaded appMeta.
            String targetUrl = baseUrl + "/build/" + lib + "/sqlmodel";
            
            jakarta.ws.rs.client.Client client = jakarta.ws.rs.client.ClientBuilder.newClient();
            try {
                // getCookieHeader returns an empty string when the request has no Cookie, so this
                // call always sends the header, whereas callCreateService leaves it out in that
                // case.
                jakarta.ws.rs.core.Response response = client.target(targetUrl)
                    .request(MediaType.APPLICATION_JSON)
                    .header("Cookie", getCookieHeader())
                    .post(jakarta.ws.rs.client.Entity.json(appMeta));
                
                // The parse step accepts only HTTP 200, while the save step below also accepts
                // 201.
                if (response.getStatus() == 200) {
                    // The API returns ResponseJson with a data array containing the updated model
                    String rawJson = response.readEntity(String.class);
                    log.debug("SQL update response: " + rawJson);
                    
                    // Deserialize ResponseJson manually
                    ObjectMapper mapper = new ObjectMapper();
                    ResponseJson result = mapper.readValue(rawJson, ResponseJson.class);
                    
                    if ("success".equals(result.getStatus())) {
                        // The updated model is the first item of the data array
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            // The first data element is posted back unchanged as the save body, so
                            // it must keep the shape the app endpoint expects.
                            Object firstDataItem = result.getData().get(0);
                            
                            // Save the updated model back
                            String saveUrl = baseUrl + "/build/" + lib + "/app";
                            jakarta.ws.rs.client.Client saveClient = jakarta.ws.rs.client.ClientBuilder.newClient();
                            try {
                                jakarta.ws.rs.core.Response saveResponse = saveClient.target(saveUrl)
                                    .request(MediaType.APPLICATION_JSON)
                                    .header("Cookie", getCookieHeader())
                                    .post(jakarta.ws.rs.client.Entity.json(firstDataItem));
                                
                                if (saveResponse.getStatus() == 200 || saveResponse.getStatus() == 201) {
                                    // The link uses the unpadded number and the type as passed, so
                                    // "i" with 42 links to /#/create/edit/42?qtype=i.
                                    return "SUCCESS: Application " + appId + " updated with SQL query and saved. " +
                                           "Fields and tables have been parsed and added to the application model."+"\n\n " +
                                                              "You can visitthe updated application <a href=\"/#/create/edit/"+appNumber+"?qtype="+appType+"\">here</a>";
                                } else {
                                    String saveError = saveResponse.readEntity(String.class);
                                    // A WARNING here means the parse succeeded but the model was
                                    // not stored, so the application still holds its previous SQL.
                                    return "WARNING: SQL processed successfully but failed to save model - " + saveError;
                                }
                            } finally {
                                saveClient.close();
                            }
                        } else {
                            return "WARNING: SQL processed but no updated model returned in response";
                        }
                    } else {
                        return "ERROR: SQL update failed - " + result.getMessage();
                    }
                } else {
                    return "ERROR: SQL update failed with HTTP " + response.getStatus();
                }
            } finally {
                // Each client is closed in its own finally block, so both are released even when a
                // return or exception happens inside.
                client.close();
            }
            
        } catch (Exception e) {
            log.error("Error updating application with SQL", e);
            return "ERROR: " + e.getMessage();
        }
    }
    
    /**
     * Load app creation instructions
     */
    public String loadAppCreationInstructions() {
    	log.info("LLM TOOL call: loadAppCreationInstructions");
        try {
            // A missing or unreadable resource is logged and replaced by a fixed ERROR string, so
            // the agent gets text instead of an exception.
            return loadSystemPrompt("application-creation-assistant.txt");
        } catch (Exception e) {
            log.error("Error loading app creation instructions", e);
            return "ERROR: Could not load app creation instructions";
        }
    }
    
    /**
     * Load SQL builder instructions
     */
    public String loadSqlBuilderInstructions() {
    	log.info("LLM TOOL call: loadSqlBuilderInstructions");
        try {
            return loadSystemPrompt("sql-builder.txt");
        } catch (Exception e) {
            log.error("Error loading SQL builder instructions", e);
            return "ERROR: Could not load SQL builder instructions";
        }
    }
    
    @Tool("Get available application templates.  Returns template numbers,template app type (type) descriptions, and capabilities for the user to choose from.")
    public List<TemplateInfo> getAvailableTemplates() {
    	log.info("LLM TOOL call: getAvailableTemplates");
        try {
            TemplateUtil templateUtil = new TemplateUtil();
            // Returns the full list from TemplateUtil for the datasource in the request context.
            List<TemplateInfo> allTemplates = templateUtil.aiTplList(RequestDataHolder.get().getDsFromAppContext(), CheckEmbedded.mPowerLoc);
            
            return allTemplates;
        } catch (RuntimeException e) {
            // Re-throw our formatted errors
            throw e;
        } catch (Exception e) {
            // Wrap other exceptions
            throw new RuntimeException("Error loading templates: " + e.getMessage() + 
                ". Please try again or contact your administrator if the problem persists.");
        }
    }
    
    /**
     * Get the next available application number for the specified app type in the current library.
     * Data models use DataModelUtil.getNextModelNumberAvailable(), other types DataModelUtil.nextAppNumberAvailable().
     * 
     * @param appType Application type (I/R/M/S/D)
     * @return The next available application number
     */
    @Tool("Get the next available application number for the specified application type in the current library")
    public int getNextApplicationNumber(@P("Application type (I/R/M/S/D)") String appType) {
    	log.info("LLM TOOL call: getNextApplicationNumber");
        try {
            // Normalize the app type
            String normalizedType = appType.toUpperCase().trim();
            
            // Validate it's a valid type
            if (!Arrays.asList("I", "R", "M", "S", "D").contains(normalizedType)) {
                // The type is trimmed and upper-cased before the check, so " d " is accepted as
                // "D"; a null type throws NullPointerException, which is rethrown unchanged.
                throw new RuntimeException("Invalid app type '" + appType +
                    "'. Please specify one of: I (Inquiry/List), R (Report), M (Maintainer/Form), S (Summary), or D (Data Model)");
            }
            
            // Get the library context
            String lib = RequestDataHolder.get().getLib();
            // The datasource is read before the library check below, so an empty library is
            // rejected only after both values are fetched.
            String datasource = RequestDataHolder.get().getDsFromAppContext();
            
            if (lib == null || lib.trim().isEmpty()) {
                throw new RuntimeException("Library not specified in request context. Please ensure you're calling this from a valid library context.");
            }
            
            // Call DataModelUtil with the correct library
            int nextNumber = 0;
            // Data models take their numbers from a separate sequence, so "D" uses
            // getNextModelNumberAvailable and the other four types use nextAppNumberAvailable with
            // the type.
            if (normalizedType.equals("D")) {
                // For data models, use getNextModelNumberAvailable
                 nextNumber = DataModelUtil.getNextModelNumberAvailable(lib, datasource);
            }
            else {
                // For applications, use nextAppNumberAvailable
                nextNumber = DataModelUtil.nextAppNumberAvailable(lib, datasource,normalizedType);
            }
            
             return nextNumber;
            
        } catch (RuntimeException e) {
            // Re-throw our formatted errors
            throw e;
        } catch (Exception e) {
            // Wrap other exceptions
            throw new RuntimeException("Failed to get next application number: " + e.getMessage() + 
                ". Please try again or contact your administrator if the problem persists.");
        }
    }
    
    /**
     * Check if a template should be hidden from users
     */
    private boolean isHiddenTemplate(TemplateInfo template) {
        // Does a case-insensitive substring match against four words, so "Beta Report" and also
        // "Contest summary" (which contains "test") are treated as hidden; a null description is
        // never hidden.
        String desc = template.getDescription();
        if (desc != null) {
            String descLower = desc.toLowerCase();
            return descLower.contains("deprecated") || descLower.contains("internal") || 
                   descLower.contains("test") || descLower.contains("beta");
        }
        return false;
    }
    
    /**
     * Builds baseUrl/build/{lib}/{endpoint}, POSTs the JSON body and maps the reply to a
     * ResponseJson; non-2xx replies become a synthetic error object instead of an exception.
     */
    private ResponseJson callCreateService(String endpoint, String mrclib, JSONObject data) throws Exception {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        String baseUrl = getCurrentBaseUrl();
        String targetUrl = baseUrl + "/build/" + mrclib + "/" + endpoint;
        
        log.debug("Calling service: " + targetUrl);
        
        Client httpClient = ClientBuilder.newClient();
        try {
            WebTarget target = httpClient.target(targetUrl);
            Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);
            
            // The browser's session cookie is forwarded only when present, so the internal call is
            // authorized like the original request.
            String cookieHeader = request.getHeader("Cookie");
            if (cookieHeader != null) {
                invocationBuilder.header("Cookie", cookieHeader);
            }
            
            Response response = invocationBuilder.post(Entity.json(data.toString()));
            
            // Only 200 and 201 bodies are parsed as ResponseJson; a body that is not valid JSON
            // throws, and callers catch that and report it as ERROR.
            if (response.getStatus() == 200 || response.getStatus() == 201) {
            	String rawJson = response.readEntity(String.class);
            	ObjectMapper mapper = new ObjectMapper();
            	return mapper.readValue(rawJson, ResponseJson.class);
            } else {
                String errorText = response.readEntity(String.class);
                ResponseJson errorResponse = new ResponseJson();
                errorResponse.setStatus("error");
                // For example, a 500 reply with body "boom" becomes status "error" and message
                // "HTTP 500: boom", which callers show after "Failed to create ...".
                errorResponse.setMessage("HTTP " + response.getStatus() + ": " + errorText);
                return errorResponse;
            }
            
        } finally {
            httpClient.close();
        }
    }
    
    private String getEndpointForAppType(String appType) {
        // Matches the type ignoring case, so "m" and "M" both map to maintainers; any other value
        // throws.
        switch (appType.toUpperCase()) {
            case "I": return "retrievals";
            case "M": return "maintainers";
            case "R": return "reports";
            case "S": return "summaries";
            case "D": return "modelList";
            default: throw new IllegalArgumentException("Unknown app type: " + appType);
        }
    }
    
    private String getCurrentBaseUrl() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        // Uses the local address and port of the connection that received the request, not the
        // Host header, so loopback calls reach this same server.
        String host = request.getLocalAddr();
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        return request.getScheme() + "://" + host + ":" + request.getLocalPort() + request.getContextPath();
    }
    
    private String getCookieHeader() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        String cookieHeader = request.getHeader("Cookie");
        return cookieHeader != null ? cookieHeader : "";
    }
    
    private String loadSystemPrompt(String filename) throws Exception {
        // The path is resolved through the class loader, so it is relative to the classpath root
        // and has no leading slash.
        String path = "com/jaldelor/ai/systemprompts/" + filename;
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(path)) {
            if (is == null) {
                throw new Exception("System prompt not found: " + filename + " at path: " + path);
            }
            // The whole resource is read into memory and decoded as UTF-8, and try-with-resources
            // closes the stream on both return and throw.
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

/*
 * Serves a JAX-RS POST chat endpoint that sends a user message to one of two assistants and then
 * acts on fenced JSON blocks in the reply. Requests whose context has an app type and a nonzero
 * app number go to the spec-builder assistant. Each JSON block in that reply is parsed as a patch,
 * checked against the loaded AppModel, applied in add, remove, modify order, saved, and its
 * outcome is sent back to the assistant. Other requests go to the creation assistant, whose first
 * createApplication or updateApplicationWithSql action is run through UnifiedAppTools; on success
 * the conversation is handed to the spec builder with its chat history. A per-request RequestData
 * holder is set before any assistant or model call and cleared in finally, so every helper that
 * reads the library or data source must run inside chat.
 */
package JallaTix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.AssistantCache;
import com.jaldelor.ai.chat.ChatContext;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.tools.UnifiedAppTools;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.appmodel.SQLMetadata;
import com.jaldelor.appmodel.join.JJoin;
import com.jaldelor.appmodel.join.JoinFromTo;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.dictionary.FENNELIN02;

import org.apache.log4j.Logger;

/**
 * The mrclib path segment becomes the library stored in RequestData, which getAppModel,
 * processAddFields and the final save all read back. It is also used as the prefix of the app
 * context in the handoff message.
 */
@Path("/{mrclib}/ai/appSpec")
/**
 * AI Application Spec Builder Assistant that can interact with a user
 * and add tables, fields, joins, filters, to an existing application
 */
public class AIApplicationSpec {

    /**
     * The logger records routing decisions, each patch and creation action, and every caught
     * failure, so the flow of one conversation can be followed in the log.
     */
    private static final Logger log = Logger.getLogger(AIApplicationSpec.class);
    /**
     * The shared mapper is used by processPatchOperations to parse patch blocks;
     * processCreationJsonActions builds its own local mapper instead.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    /**
     * The injected request, response and servlet context are packed into RequestData for the
     * tools. The servlet context is also passed to DataModelUtil when a patched model is saved.
     */
    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse servletResponse;

    @Context
    ServletContext context;

    /**
     * Main chat endpoint for the Application spec builder
     * 
     * @param chatRequest Chat request with user message and context
     * @return Chat response from the assistant
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseJson chat(@PathParam("mrclib") String mrclib, ChatRequest chatRequest) {

        // The message is handled in several steps: fix the conversation id, cache the message, set
        // RequestData, pick the assistant, post-process its reply, then wrap a ChatResponse in a
        // ResponseJson. Any exception becomes an "error" ResponseJson rather than propagating.
        log.info("AIApplicationSpec chat request - User: " + chatRequest.getUserId() + ", ConversationId: " + chatRequest.getConversationId());

		// Auto-generate conversation ID if not provided
		String conversationId = chatRequest.getConversationId();
		// A null or empty id gets a random UUID, so a first message always starts a fresh
		// conversation that later calls in this request share.
		if (conversationId == null || conversationId.isEmpty()) {
			conversationId = UUID.randomUUID().toString();
		}
		
		// Extract ChatContext from request
		ChatContext chatContext = chatRequest.getChatContext();

		// The raw user text is kept apart from any system messages built later (handoff, error,
		// confirmation) so that only the user's words are cached.
		String originalMessage = chatRequest.getMessage();

		// The id is written back onto the request because sendConfirmationToLLM and sendErrorToLLM
		// read it from chatRequest; without this they would post follow-ups under a missing id.
		chatRequest.setConversationId(conversationId);

		// Store the original message
		AssistantCache.addChat(conversationId, originalMessage);

		// Set up RequestData context for tools that need it
		RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, null));

        // RequestDataHolder is set just above, so the finally clause below clears it on every path
        // out of this block, including early returns and exceptions.
        try {
            // Initialize chat service context
            ChatService.init();
            
            // responseMessage is filled by exactly one branch below. It stays null only if an
            // assistant call itself returns null.
            String responseMessage = null;
            // responseContext is replaced only after a successful creation. It decides the
            // assistantType reported to the client, so a failed or plain creation turn keeps
            // reporting the input context.
            ChatContext responseContext = chatContext; // Default to input context
            
            // Determine which assistant to use based on app context
            if (chatContext != null && chatContext.getAppType() != null && chatContext.getAppNumber() != 0) {
                // App context exists -> Use the App Spec Builder Assistant
                log.info("Routing to spec builder assistant - app context exists");
                // The app context string is derived from chatRequest's own context. No library
                // prefix is added here, unlike the handoff path.
                String appContext = AIUtil.determineAppContext(chatRequest);
            	// The spec-builder reply may contain fenced JSON patches. processPatchOperations
            	// runs each one and appends the assistant's follow-up replies to this text.
            	responseMessage = ChatService.appSpecBuilderAssistant.chat(conversationId, originalMessage,
            			appContext);
            	// Process any patch operations in the response
            	responseMessage = processPatchOperations(responseMessage, chatRequest);
            } else {
                // No app context -> Use the Application Creation Assistant
                log.info("Routing to app creation assistant - no app context provided");
            	// Start the conversation with the original user request
            	String creationResponse = ChatService.appCreationAssitant.chat(conversationId, originalMessage);
            	// The raw creation reply is logged before any action is run, so the JSON the
            	// assistant produced can be seen even when the action fails.
            	log.debug("AI Creation Response: " + creationResponse);
            	
            	// Process JSON actions in the creation response
            	CreationResult creationResult = processCreationJsonActions(creationResponse, chatRequest, conversationId);
            	
            	// There are three outcomes. On success the conversation moves to the spec builder.
            	// On error the creation assistant is asked to explain. When neither flag is set,
            	// because no recognized action block was found, the creation reply is returned
            	// unchanged.
            	if (creationResult.isSuccess()) {
            		// App was successfully created - hand off to spec builder
            		log.info("App creation successful - routing to spec builder assistant");

            		// Use the new context from creation result
            		responseContext = creationResult.getNewContext();

            		// Get the conversation history to include in handoff
            		String chatHistory = AssistantCache.getChats(conversationId);

            		// Build the handoff message using the new context
            		ChatRequest tempRequest = new ChatRequest();
            		// This throwaway request exists only to carry the new context into
            		// determineAppContext, which takes a ChatRequest. That way the string names
            		// the app that was just created, not the empty input context.
            		tempRequest.setChatContext(responseContext);
            		// The library is prepended with a dot. For mrclib "LIB1" the result is "LIB1."
            		// followed by whatever determineAppContext returns for the new app.
            		String appContext = mrclib + "." + AIUtil.determineAppContext(tempRequest);
            		// The handoff text embeds the cached chat history, which holds the user's
            		// messages stored through AssistantCache.addChat. The spec builder can
            		// therefore act on tables or fields the user asked for before the app existed.
            		String handoffMessage = "This is a hand off from another AI assistant. Application " + appContext +
            				" has just been successfully created. You are now working with this application. " +
            				"Here is the conversation history from the creation request:\n\n" + chatHistory +
            				"\n\nPlease analyze the user's original request carefully and determine if they asked " +
            				"for any specific fields, tables, joins, filters, tables or other modifications to be added " +
            				"to the application. If the user providedthe context what what type of data the app involves, " +
            				"use the getRegisteredTables tool to figure out if any tables make sensefor the request. They " +
            				"may not specifically say the words fields/tables/etc, but may just provide the context of the data they" +
            				"want to work with. You should try to figure out what tables that may involve using the tool functions." +
            				" Immediately work with any data or data context related information you have in the chat history to meet the" +
            				" request quickly. In your first response, please let them  know that this application was created";

            		// The handoff goes out under the same conversation id, and its reply can
            		// itself contain patch blocks, which are handled next.
            		responseMessage = ChatService.appSpecBuilderAssistant.chat(conversationId, handoffMessage, appContext);

            		// Update the chat request context for any patch operations in the response
            		chatRequest.setChatContext(responseContext);
            		responseMessage = processPatchOperations(responseMessage, chatRequest);
            		
            	} else if (creationResult.isError()) {
            		// Error creating the app - continue with app creation assistant
                    log.info("App creation failed - continuing with creation assistant");

            		// Send the error back to the AI for correction
            		String errorMessage = "SYSTEM: Application creation failed with error: " + 
            				creationResult.getErrorMessage() + ". Please help the user understand what went wrong and how to fix it.";

            		// The creation assistant's reply to the failure text replaces the earlier
            		// creation reply, so the JSON that failed is not shown to the client.
            		responseMessage = ChatService.appCreationAssitant.chat(conversationId, errorMessage);
            	} else {
            		// Normal response from creation assistant
            		responseMessage = creationResponse; 
            	}
            }

            // Create response
            List<Object> data = new ArrayList<>();
            // One ChatResponse is built for every path and returned as the only element of the
            // data list.
            ChatResponse chatResponse = new ChatResponse();
            chatResponse.setMessage(responseMessage);
            chatResponse.setConversationId(conversationId);
            chatResponse.setChatContext(responseContext);  
            // The assistant type follows the context sent back. A context with app number 5
            // reports "appSpecBuilder", while a null context or app number 0 reports
            // "appCreation", so a failed creation still reports "appCreation".
            chatResponse.setAssistantType(responseContext != null && responseContext.getAppNumber() != 0 ? "appSpecBuilder" : "appCreation");
            data.add(chatResponse);

            // The ResponseJson carries status "success" with an empty message, and the chat
            // payload sits in data.
            return new ResponseJson("success", "", data);

        } catch (Exception e) {
            // Reaching this point means a failure outside the patch handling, for example in
            // ChatService.init or an assistant call. Patch failures are caught inside
            // processPatchOperations and never get here.
            log.error("Error in App Spec Builder chat", e);
            return new ResponseJson("error", "Chat service error: " + e.getMessage(), null);
        } finally {
            // Clear request data context
            RequestDataHolder.clear();
        }
    }

    /**
     * Process JSON patch operations in the AI response
     * 
     * @param response The AI response text
     * @param chatRequest The original chat request for context
     * @return The processed response
     */
    private String processPatchOperations(String response, ChatRequest chatRequest) {
        // The pattern matches a fence opened by ```json, optional whitespace and a newline, then
        // captures lazily up to the next newline followed by ```. DOTALL lets the capture span
        // many lines. The lazy match keeps two blocks in one reply as two separate patches.
        try {
            // Look for JSON patch operations in the response
            Pattern jsonPattern = Pattern.compile("```json\\s*\\n(.*?)\\n```", Pattern.DOTALL);
            Matcher matcher = jsonPattern.matcher(response);
            
            // The builder starts with the full reply, so the JSON blocks stay in the text and each
            // result is appended after it. A reply with no block comes back exactly as given.
            StringBuilder processedResponse = new StringBuilder(response);
            
            // Each block is handled independently. A reply with two blocks causes two executions,
            // two extra assistant calls and two appended follow-up texts, in order.
            while (matcher.find()) {
                String jsonStr = matcher.group(1).trim();
                try {
                    // A block that is not valid JSON throws here and falls into the inner catch.
                    // Later blocks in the same reply are still processed.
                    JsonNode patchOps = mapper.readTree(jsonStr);
                    
                    // Execute the patch operations
                    String operationResult = executePatchOperations(patchOps, chatRequest);
                    
                    // Send the result back to the AI for confirmation
                    String confirmationResponse = sendConfirmationToLLM(operationResult, chatRequest);
                    
                    // Append the confirmation response to the processed response
                    processedResponse.append("\n\n").append(confirmationResponse);
                } catch (Exception e) {
                    // Parse and execution failures are reported to the assistant through
                    // sendErrorToLLM, and its reply is appended in place of a confirmation.
                    log.error("Error processing patch operations: " + jsonStr, e);
                    // Send error back to LLM
                    String errorMessage = "Error processing operations: " + e.getMessage();
                    String errorResponse = sendErrorToLLM(errorMessage, chatRequest);
                    processedResponse.append("\n\n").append(errorResponse);
                }
            }
            
            return processedResponse.toString();
        } catch (Exception e) {
            // This outer catch covers failures outside the per-block handling, such as a null
            // reply. The original text is returned with the exception message appended.
            log.error("Error processing patch operations", e);
            return response + "\n\nError processing operations: " + e.getMessage();
        }
    }

    /**
     * Get the current application model from the chat context
     * 
     * @param chatRequest The chat request containing the app context
     * @return The ApplicationMetadata object or null if not available
     */
    private ApplicationMetadata getAppModel(ChatRequest chatRequest) {
        // The app to load comes from chatRequest's context and the library from RequestDataHolder.
        // The method returns null instead of throwing on every failure, so callers must check for
        // null.
        try {
            // Get the chat context
            ChatContext chatContext = chatRequest.getChatContext();
            // A missing context is logged and yields null. executePatchOperations then reports
            // that the model could not be retrieved.
            if (chatContext == null) {
                log.error("No chat context available");
                return null;
            }
            
            // Get the app type and number from the chat context
            String appType = chatContext.getAppType();
            int appNumber = chatContext.getAppNumber();

            // Get the library from the request data
            String lib = RequestDataHolder.get().getLib();
            
            // App number 0 counts as "no app", the same rule chat uses when choosing an assistant.
            if (appType == null || appNumber == 0) {
                log.error("Missing app type or number in chat context");
                return null;
            }
            
            // Use DataModelUtil to get the model
            DataModelUtil modelUtil = new DataModelUtil(CheckEmbedded.mPowerLoc);
            // The model is looked up by number, library and type. The returned metadata wraps the
            // AppModel that the patch code later mutates and saves.
            ApplicationMetadata appMeta = modelUtil.getModel(appNumber, lib, appType);

            if (appMeta != null) {
                return appMeta;
            }
            
            // The log message joins type and number with no separator, for example "R" and 12
            // become "R12".
            log.error("Could not retrieve application metadata for " + appType + appNumber);
            return null;
        } catch (Exception e) {
            log.error("Error retrieving AppModel", e);
            return null;
        }
    }

    /**
     * Validate add operations to ensure proper dependencies
     * 
     * Add Rules:
     * 1. When adding a table, you must also add a join to that table
     * 2. When adding a join to a table, you must also add fields from that table
     * 3. When adding a table, you must also add at least one field from that table
     * 4. Fields can only be added from tables that have joins
     * 
     * @param patchOps The JSON patch operations node
     * @param appModel The application model to validate against
     * @return Error message if validation fails, empty string if valid
     */
    private String validateAddOperations(JsonNode patchOps, AppModel appModel) {
        // All problems are collected into one string instead of stopping at the first, so the
        // assistant sees every missing piece together. An empty string means the additions are
        // consistent.
        StringBuilder errors = new StringBuilder();
        
        // Extract operations
        JsonNode addTables = patchOps.get("add_tables");
        // Each add key is optional. A missing key returns null and that part of the checks is
        // skipped.
        JsonNode addFields = patchOps.get("add_fields");
        JsonNode addJoins = patchOps.get("add_joins");
        
        // Track what's being added
        Set<Integer> fileNumbersBeingAdded = new HashSet<>();
        // Field names are grouped by the file number they are being added to. Repeated names
        // collapse in the set.
        Map<Integer, Set<String>> fieldsBeingAdded = new HashMap<>();
        // This holds target file numbers of new joins, taken only from each join's first "to"
        // entry.
        Set<Integer> joinsBeingAdded = new HashSet<>();
        
        // Build sets of what's being added
        if (addTables != null && addTables.isArray()) {
            for (JsonNode tableNode : addTables) {
                // Every add_tables entry must have fileNumber, and name is read later. A missing
                // key makes get return null and the call throws, which executePatchOperations
                // turns into an error sent to the assistant.
                int fileNumber = tableNode.get("fileNumber").asInt();
                fileNumbersBeingAdded.add(fileNumber);
            }
        }
        
        if (addFields != null && addFields.isArray()) {
            for (JsonNode fieldNode : addFields) {
                String fieldName = fieldNode.get("name").asText();
                int fileNumber = fieldNode.get("fileNumber").asInt();
                // A field entry without name or fileNumber throws the same way. A non-numeric
                // fileNumber reads as 0 through asInt.
                fieldsBeingAdded.computeIfAbsent(fileNumber, k -> new HashSet<>()).add(fieldName);
            }
        }
        
        if (addJoins != null && addJoins.isArray()) {
            for (JsonNode joinNode : addJoins) {
                // Only the first "to" element counts. A join whose target is given only by table
                // name is counted only if that name appears in add_tables.
                if (joinNode.has("to") && joinNode.get("to").isArray() && joinNode.get("to").size() > 0) {
                    JsonNode toNode = joinNode.get("to").get(0);
                    if (toNode.has("fileNumber")) {
                        int toFileNumber = toNode.get("fileNumber").asInt();
                        joinsBeingAdded.add(toFileNumber);
                    } else if (toNode.has("table")) {
                        String toTable = toNode.get("table").asText();
                        // Find the file number for this table
                        findTableNameByFileNumber(appModel, -1, new HashSet<>(), addTables);
                        // Resolving a table name uses add_tables alone with a case-sensitive
                        // match. A join to an existing model table named only by "table" adds
                        // nothing to the set.
                        if (addTables != null && addTables.isArray()) {
                            for (JsonNode tableNode : addTables) {
                                if (tableNode.get("name").asText().equals(toTable)) {
                                    int fileNumber = tableNode.get("fileNumber").asInt();
                                    joinsBeingAdded.add(fileNumber);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Validate: Tables must have joins and fields
        for (Integer fileNumber : fileNumbersBeingAdded) {
            // The name comes from add_tables first, then the model. It can be null, which appears
            // as 'null' in the message.
            String tableName = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), addTables);
            
            // Check if table has fields being added
            if (!fieldsBeingAdded.containsKey(fileNumber) || 
                fieldsBeingAdded.get(fileNumber).isEmpty()) {
                // Rule: every new table needs at least one new field from the same file number.
                errors.append("Error: When adding table '").append(tableName)
                      .append("' (file ").append(fileNumber).append("), you must also add at least one field from that table. ");
            }
            
            // Check if table has a join being added (only when the model has more than one table)
            if (appModel.getTables().size() > 1 && !joinsBeingAdded.contains(fileNumber)) {
                errors.append("Error: When adding table '").append(tableName)
                      .append("' (file ").append(fileNumber).append("), you must also add a join to that table. ");
            }
        }
        
        // Validate: Joined tables must exist and have fields being added
        for (Integer joinFileNumber : joinsBeingAdded) {
            String tableName = findTableNameByFileNumber(appModel, joinFileNumber, new HashSet<>(), addTables);
            
            // Check if the table exists in the model or is being added
            if (!isTableInModel(appModel, joinFileNumber) && !fileNumbersBeingAdded.contains(joinFileNumber)) {
                errors.append("Error: When adding join to table '").append(tableName)
                      .append("' (file ").append(joinFileNumber).append("), you must also add that table. ");
            }
            
            // Check if the table has fields being added
            if (!fieldsBeingAdded.containsKey(joinFileNumber) || 
                fieldsBeingAdded.get(joinFileNumber).isEmpty()) {
                errors.append("Error: When adding join to table '").append(tableName)
                      .append("' (file ").append(joinFileNumber).append("), you must also add at least one field from that table. ");
            }
        }
        
        // Validate: Fields must come from tables in the model or being added
        for (Map.Entry<Integer, Set<String>> entry : fieldsBeingAdded.entrySet()) {
            Integer fileNumber = entry.getKey();
            String tableName = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), addTables);
            
            // Check if table is being added or exists in model
            if (!isTableInModel(appModel, fileNumber) && !fileNumbersBeingAdded.contains(fileNumber)) {
                errors.append("Error: When adding fields from table '").append(tableName)
                      .append("' (file ").append(fileNumber).append("), you must also add that table. ");
                
                // Also check if table then has a join
                if (!joinsBeingAdded.contains(fileNumber)) {
                    errors.append("You must also add a join to table '").append(tableName)
                          .append("' (file ").append(fileNumber).append("). ");
                }
            }
        }
        
        // The messages are concatenated with trailing spaces, which executePatchOperations places
        // under its VALIDATION ERRORS header.
        return errors.toString();
    }
    
    /**
     * Validate remove operations to ensure proper dependencies
     * 
     * Remove Rules:
     * 1. When removing table(s), you must remove ALL fields from that table
     * 2. When removing a join, you must also remove the table and all its fields
     * 3. When removing fields from a join table, you must remove the join AND the table and its other fields
     * 4. Keys using a field must be removed before the field can be removed
     * 5. Filters using a field must be removed before the field can be removed
     * 
     * @param patchOps The JSON patch operations node
     * @param appModel The application model to validate against
     * @return Error message if validation fails, empty string if valid
     */
    private String validateRemoveOperations(JsonNode patchOps, AppModel appModel) {
        // This mirrors the add checks for removals and adds the key and filter rules. An empty
        // result means the removal is allowed.
        StringBuilder errors = new StringBuilder();
        
        // Extract operations
        JsonNode removeTables = patchOps.get("remove_tables");
        JsonNode removeFields = patchOps.get("remove_fields");
        JsonNode removeJoins = patchOps.get("remove_joins");
        
        // Track what's being removed
        Set<Integer> fileNumbersBeingRemoved = new HashSet<>();
        Map<Integer, Set<String>> fieldsBeingRemoved = new HashMap<>();
        Set<Integer> joinsBeingRemoved = new HashSet<>();
        
        // Build sets of what's being removed
        if (removeTables != null && removeTables.isArray()) {
            for (JsonNode tableNode : removeTables) {
                // A table can be named by fileNumber or by name. A name is resolved against the
                // model case-insensitively, and an unmatched name adds nothing.
                if (tableNode.has("fileNumber")) {
                    int fileNumber = tableNode.get("fileNumber").asInt();
                    fileNumbersBeingRemoved.add(fileNumber);
                } else if (tableNode.has("name")) {
                    String tableName = tableNode.get("name").asText();
                    // Find the file number for this table name
                    if (appModel != null && appModel.getTables() != null) {
                        for (JTable table : appModel.getTables()) {
                            if (table.getName().equalsIgnoreCase(tableName)) {
                                fileNumbersBeingRemoved.add(table.getFileNumber());
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        if (removeFields != null && removeFields.isArray()) {
            for (JsonNode fieldNode : removeFields) {
                // Each remove_fields entry must have name, otherwise get returns null and the call
                // throws.
                String fieldName = fieldNode.get("name").asText();
                // Find which table this field belongs to
                int fileNumber = findTableFileNumberForField(appModel, fieldName);
                if (fileNumber != -1) {
                    fieldsBeingRemoved.computeIfAbsent(fileNumber, k -> new HashSet<>()).add(fieldName);
                }
            }
        }
        
        if (removeJoins != null && removeJoins.isArray()) {
            for (JsonNode joinNode : removeJoins) {
                // A join is identified by the fileNumber or table of its first "to" entry, or else
                // by a fileNumber on the entry itself. Entries with none of these add nothing.
                if (joinNode.has("to") && joinNode.get("to").isArray() && joinNode.get("to").size() > 0) {
                    JsonNode toNode = joinNode.get("to").get(0);
                    if (toNode.has("fileNumber")) {
                        int fileNumber = toNode.get("fileNumber").asInt();
                        joinsBeingRemoved.add(fileNumber);
                    } else if (toNode.has("table")) {
                        String toTable = toNode.get("table").asText();
                        // Find the file number for this table
                        if (appModel != null && appModel.getTables() != null) {
                            for (JTable table : appModel.getTables()) {
                                if (table.getName().equalsIgnoreCase(toTable)) {
                                    joinsBeingRemoved.add(table.getFileNumber());
                                    break;
                                }
                            }
                        }
                    }
                } else if (joinNode.has("fileNumber")) {
                    joinsBeingRemoved.add(joinNode.get("fileNumber").asInt());
                }
            }
        }
        
        // Validate: Tables must be removed with all their fields
        for (Integer fileNumber : fileNumbersBeingRemoved) {
            String tableName = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), null);
            // An empty field set passes containsAll, so a table with no model fields can be
            // removed alone.
            Set<String> tableFields = getFieldsForTableByFileNumber(appModel, fileNumber);
            Set<String> removedFields = fieldsBeingRemoved.getOrDefault(fileNumber, new HashSet<>());
            
            if (!removedFields.containsAll(tableFields)) {
                errors.append("Error: When removing table '").append(tableName)
                      .append("' (file ").append(fileNumber).append("), you must also remove all fields from that table. ");
            }
        }
        
        // Validate: Joins must be removed with the table and all its fields
        for (Integer joinFileNumber : joinsBeingRemoved) {
            String tableName = findTableNameByFileNumber(appModel, joinFileNumber, new HashSet<>(), null);
            
            // The table must also be removed
            if (!fileNumbersBeingRemoved.contains(joinFileNumber)) {
                errors.append("Error: When removing join to table '").append(tableName)
                      .append("' (file ").append(joinFileNumber).append("), you must also remove the table itself. ");
            }
            
            // All fields from that table must be removed
            Set<String> tableFields = getFieldsForTableByFileNumber(appModel, joinFileNumber);
            Set<String> removedFields = fieldsBeingRemoved.getOrDefault(joinFileNumber, new HashSet<>());
            
            if (!removedFields.containsAll(tableFields)) {
                errors.append("Error: When removing join to table '").append(tableName)
                      .append("' (file ").append(joinFileNumber).append("), you must also remove all fields from that table. ");
            }
        }
        
        // Validate: Removing fields from a join table requires removing join and table
        for (Map.Entry<Integer, Set<String>> entry : fieldsBeingRemoved.entrySet()) {
            Integer fileNumber = entry.getKey();
            String tableName = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), null);
            Set<String> removedFields = entry.getValue();
            
            // Check if all fields from this table are being removed
            Set<String> tableFields = getFieldsForTableByFileNumber(appModel, fileNumber);
            // The emptiness test stops a table with no fields from matching, since an empty set is
            // contained in any set.
            if (removedFields.containsAll(tableFields) && !tableFields.isEmpty()) {
                // If removing all fields from a table, the join should also be removed
                if (!joinsBeingRemoved.contains(fileNumber)) {
                    // This requirement holds whether or not the model currently has a join to that
                    // file.
                    errors.append("Error: When removing all fields from table '").append(tableName)
                          .append("' (file ").append(fileNumber).append("), you must also remove the join to that table. ");
                }
                
                // And the table itself
                if (!fileNumbersBeingRemoved.contains(fileNumber)) {
                    errors.append("Error: When removing all fields from table '").append(tableName)
                          .append("' (file ").append(fileNumber).append("), you must also remove the table itself. ");
                }
            }
        }
        
        // Validate: Fields used in keys or filters cannot be removed without removing those dependencies
        // Extract keys and filters operations
        JsonNode removeKeysNode = patchOps.get("remove_keys");
        // Keys and filters listed for removal in this same patch count as already handled
        // dependencies.
        JsonNode removeFiltersNode = patchOps.get("remove_filters");
        
        Set<String> keysBeingRemoved = new HashSet<>();
        Set<String> filtersBeingRemoved = new HashSet<>();
        
        if (removeKeysNode != null && removeKeysNode.isArray()) {
            for (JsonNode keyNode : removeKeysNode) {
                // Each remove_keys entry needs name. Key names are compared to field names below,
                // since a key is tied to a field through its name.
                String keyName = keyNode.get("name").asText();
                keysBeingRemoved.add(keyName);
            }
        }
        
        if (removeFiltersNode != null && removeFiltersNode.isArray()) {
            for (JsonNode filterNode : removeFiltersNode) {
                // A filter can be named by its field, or by id resolved against the model's
                // filters. Every model filter with that id contributes its field.
                if (filterNode.has("field")) {
                    String filterField = filterNode.get("field").asText();
                    filtersBeingRemoved.add(filterField);
                } else if (filterNode.has("id") && appModel != null && appModel.getFilters() != null) {
                    String filterId = filterNode.get("id").asText();
                    for (JFilter filter : appModel.getFilters()) {
                        if (filter != null && filterId.equals(filter.getId())) {
                            filtersBeingRemoved.add(filter.getField());
                        }
                    }
                }
            }
        }
        
        // Check if any of the fields being removed are used in keys or filters
        for (Map.Entry<Integer, Set<String>> entry : fieldsBeingRemoved.entrySet()) {
            for (String fieldName : entry.getValue()) {
                // Check keys
                List<String> keysUsingField = getKeysUsingField(appModel, fieldName);
                for (String keyInfo : keysUsingField) {
                    if (!keysBeingRemoved.contains(fieldName)) {
                        errors.append("Error: Cannot remove field '").append(fieldName)
                              .append("' because it is used in ").append(keyInfo)
                              .append(". Remove the key first or include it in this operation. ");
                    }
                }
                
                // Check filters
                List<String> filtersUsingField = getFiltersUsingField(appModel, fieldName);
                for (String filterInfo : filtersUsingField) {
                    if (!filtersBeingRemoved.contains(fieldName)) {
                        errors.append("Error: Cannot remove field '").append(fieldName)
                              .append("' because it is used in ").append(filterInfo)
                              .append(". Remove the filter first or include it in this operation. ");
                    }
                }
            }
        }
        
        // The removal errors are returned as one space-joined string.
        return errors.toString();
    }
    
    /**
     * Validate modify operations for potential identifier changes
     * Warns when field names are changed that might break keys or filters
     * 
     * @param patchOps The JSON patch operations node
     * @param appModel The application model to validate against
     * @return Warning message if potentially problematic changes detected, empty string otherwise
     */
    private String validateModifyOperations(JsonNode patchOps, AppModel appModel) {
        // Only renames are checked, meaning entries with both oldName and name set and different.
        // Any text produced here is treated by executePatchOperations like an error and blocks the
        // whole patch.
        StringBuilder errors = new StringBuilder();
        
        JsonNode modifyFields = patchOps.get("modify_fields");
        
        if (modifyFields != null && modifyFields.isArray()) {
            for (JsonNode fieldNode : modifyFields) {
                // Missing keys become null, so entries without oldName never produce a warning.
                String oldFieldName = fieldNode.has("oldName") ? fieldNode.get("oldName").asText() : null;
                String newFieldName = fieldNode.has("name") ? fieldNode.get("name").asText() : null;
                
                // Only check if field name is actually being changed
                if (oldFieldName != null && newFieldName != null && !oldFieldName.equals(newFieldName)) {
                    
                    // Check if this field is used in any keys
                    if (isFieldUsedInKeys(appModel, oldFieldName)) {
                        List<String> keysUsingField = getKeysUsingField(appModel, oldFieldName);
                        for (String keyInfo : keysUsingField) {
                            errors.append("Warning: Renaming field '").append(oldFieldName)
                                  .append("' to '").append(newFieldName)
                                  .append("' will break ").append(keyInfo)
                                  .append(". Please update the key definition accordingly. ");
                        }
                    }
                    
                    // Check if this field is used in any filters
                    if (isFieldUsedInFilters(appModel, oldFieldName)) {
                        List<String> filtersUsingField = getFiltersUsingField(appModel, oldFieldName);
                        for (String filterInfo : filtersUsingField) {
                            errors.append("Warning: Renaming field '").append(oldFieldName)
                                  .append("' to '").append(newFieldName)
                                  .append("' will break ").append(filterInfo)
                                  .append(". Please update the filter definition accordingly. ");
                        }
                    }
                }
            }
        }
        
        // The warnings are returned as one string; empty means no rename touches a key or filter.
        return errors.toString();
    }
    
    /**
     * Check if a field is used in any keys
     */
    private boolean isFieldUsedInKeys(AppModel appModel, String fieldName) {
        // A null model or key list means no usage. fieldName must be non-null, which the callers
        // ensure.
        if (appModel == null || appModel.getKeys() == null) {
            return false;
        }
        
        for (JKey key : appModel.getKeys()) {
            if (fieldName.equalsIgnoreCase(key.getName())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Check if a field is used in any filters
     */
    private boolean isFieldUsedInFilters(AppModel appModel, String fieldName) {
        // A null model or filter list counts as unused.
        if (appModel == null || appModel.getFilters() == null) {
            return false;
        }
        
        // Entries are walked as Object and checked with instanceof, so null or non-JFilter entries
        // are skipped rather than failing.
        for (Object filterObj : appModel.getFilters()) {
            if (filterObj instanceof JFilter) {
                JFilter filter = (JFilter) filterObj;
                if (fieldName.equalsIgnoreCase(filter.getField())) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Get details of which keys are using a field
     */
    private List<String> getKeysUsingField(AppModel appModel, String fieldName) {
        // An empty list is returned when nothing matches, so callers can loop over it with no null
        // check.
        List<String> keys = new ArrayList<>();
        
        if (appModel == null || appModel.getKeys() == null) {
            return keys;
        }
        
        for (JKey key : appModel.getKeys()) {
            if (fieldName.equalsIgnoreCase(key.getName())) {
                // The description joins sequence and sort. A key with sequence "1" and sort "A"
                // gives "Key sequence 1 (A)".
                keys.add("Key sequence " + key.getSequence() + " (" + key.getSort() + ")");
            }
        }
        
        return keys;
    }
    
    /**
     * Get details of which filters are using a field
     */
    private List<String> getFiltersUsingField(AppModel appModel, String fieldName) {
        // This collects one description per filter whose field matches ignoring case.
        List<String> filters = new ArrayList<>();
        
        if (appModel == null || appModel.getFilters() == null) {
            return filters;
        }
        
        for (Object filterObj : appModel.getFilters()) {
            if (filterObj instanceof JFilter) {
                JFilter filter = (JFilter) filterObj;
                if (fieldName.equalsIgnoreCase(filter.getField())) {
                    // The description reads like the filter itself, for example "Filter: QTY GT
                    // 5".
                    filters.add("Filter: " + filter.getField() + " " + 
                              filter.getRelation() + " " + filter.getValue());
                }
            }
        }
        
        return filters;
    }
    
    /**
     * Find table name by file number - checks pending additions and the current model
     */
    private String findTableNameByFileNumber(AppModel appModel, int fileNumber, 
                                           Set<String> tablesBeingAdded, JsonNode addTables) {
        // Check if it's being added
        if (addTables != null && addTables.isArray()) {
            // Pending additions are checked before the model, so a name given in add_tables wins.
            // Every add_tables entry must have fileNumber or this loop throws.
            for (JsonNode tableNode : addTables) {
                if (tableNode.get("fileNumber").asInt() == fileNumber) {
                    return tableNode.get("name").asText();
                }
            }
        }
        
        // Check current model
        if (appModel != null && appModel.getTables() != null) {
            // The first model table with that file number supplies the name.
            for (JTable table : appModel.getTables()) {
                if (table.getFileNumber() == fileNumber) {
                    return table.getName();
                }
            }
        }
        
        // Null means the file number is neither being added nor in the model. Callers print it or
        // replace it with "".
        return null;
    }
    
    /**
     * Check if a table exists in the current model
     */
    private boolean isTableInModel(AppModel appModel, int fileNumber) {
        // A null model or table list means the table is not present, so add checks treat it as
        // absent.
        if (appModel == null || appModel.getTables() == null) {
            return false;
        }
        
        for (JTable table : appModel.getTables()) {
            if (table.getFileNumber() == fileNumber) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Check if a table exists in the current model by name
     */
    private boolean isTableInModelByName(AppModel appModel, String tableName) {
        // The match on table name ignores case. A null model or table list gives false.
        if (appModel == null || appModel.getTables() == null) {
            return false;
        }
        
        for (JTable table : appModel.getTables()) {
            if (table.getName().equalsIgnoreCase(tableName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * File number of the model table with this name (case ignored), or -1 when there is none
     */
    private int fileNumberOfTable(AppModel appModel, String tableName) {
        // The tables list must not be null. -1 means no table has that name, and remove handlers
        // then match nothing unless a table really has file number -1.
        for (JTable table : appModel.getTables()) {
            if (table.getName().equalsIgnoreCase(tableName)) {
                return table.getFileNumber();
            }
        }
        return -1;
    }
    
    /**
     * Find the file number for a field name
     */
    private int findTableFileNumberForField(AppModel appModel, String fieldName) {
        // -1 signals an unknown field. validateRemoveOperations relies on it to skip fields not in
        // the model.
        if (appModel == null || appModel.getFields() == null) {
            return -1;
        }
        
        // The first field whose name matches ignoring case wins. When two tables share a field
        // name, the earlier one in the model list is used.
        for (JField field : appModel.getFields()) {
            if (field.getName().equalsIgnoreCase(fieldName)) {
                return field.getFileNumber();
            }
        }
        
        return -1;
    }
    
    /**
     * Find which table a field belongs to
     */
    private String findTableForField(AppModel appModel, String fieldName) {
        // A field is resolved to its file number and then to a table name; null when the field is
        // unknown.
        int fileNumber = findTableFileNumberForField(appModel, fieldName);
        if (fileNumber == -1) {
            return null;
        }
        return findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), null);
    }
    
    /**
     * Get all fields for a table by file number
     */
    private Set<String> getFieldsForTableByFileNumber(AppModel appModel, int fileNumber) {
        // Names match on exact file number and keep their model spelling. The set is empty when
        // the model has no fields.
        Set<String> fields = new HashSet<>();
        
        if (appModel == null || appModel.getFields() == null) {
            return fields;
        }
        
        // All fields with this file number are collected, which is the set the remove rules
        // compare against.
        for (JField field : appModel.getFields()) {
            if (field.getFileNumber() == fileNumber) {
                fields.add(field.getName());
            }
        }
        
        return fields;
    }
    
    /**
     * Get all fields for a table in the current model by table name
     */
    private Set<String> getFieldsForTable(AppModel appModel, String tableName) {
        // The table name is resolved ignoring case, then the work is delegated to the file-number
        // version. An unknown name gives an empty set.
        Set<String> fields = new HashSet<>();
        
        if (appModel == null || appModel.getTables() == null || appModel.getFields() == null) {
            return fields;
        }
        
        // Get file number for the table
        int fileNumber = -1;
        for (JTable table : appModel.getTables()) {
            if (table.getName().equalsIgnoreCase(tableName)) {
                fileNumber = table.getFileNumber();
                break;
            }
        }
        
        if (fileNumber != -1) {
            fields = getFieldsForTableByFileNumber(appModel, fileNumber);
        }
        
        return fields;
    }

    /**
     * Execute the patch operations on the application model
     * 
     * @param patchOps The JSON patch operations
     * @param chatRequest The original chat request for context
     * @return The result of the operations
     */
    private String executePatchOperations(JsonNode patchOps, ChatRequest chatRequest) {
        // The patch is validated in full before any change, so a rejected patch leaves the model
        // untouched. The sections then run in a fixed order: adds, then removes, then modifies.
        // The changed model is saved once at the end.
        StringBuilder results = new StringBuilder();
        
        try {
            // getAppModel returns null rather than throwing, so both the metadata and its model
            // are checked here.
            ApplicationMetadata appMeta = getAppModel(chatRequest);
        	AppModel appModel = appMeta != null ? appMeta.getAppModel() : null;
            
            if (appModel == null) {
                // This text is returned instead of thrown, so it reaches the assistant as a normal
                // operation result.
                return "ERROR: Unable to retrieve application model. Please ensure you have specified the correct application.";
            }
            
            // Validate all operations BEFORE executing any
            String addValidationErrors = validateAddOperations(patchOps, appModel);
            // All three checks always run, even when an earlier one already failed, so every
            // problem is reported at once.
            String removeValidationErrors = validateRemoveOperations(patchOps, appModel);
            String modifyValidationErrors = validateModifyOperations(patchOps, appModel);
            
            // If any validation errors exist, return them and do NOT execute operations
            if (!addValidationErrors.isEmpty() || !removeValidationErrors.isEmpty() || !modifyValidationErrors.isEmpty()) {
                // The combined text starts with a fixed header, adds each non-empty block on its
                // own line, and ends with a general reminder about keeping related parts together.
                StringBuilder validationErrors = new StringBuilder();
                validationErrors.append("VALIDATION ERRORS:\n");
                
                if (!addValidationErrors.isEmpty()) {
                    validationErrors.append(addValidationErrors).append("\n");
                }
                
                if (!removeValidationErrors.isEmpty()) {
                    validationErrors.append(removeValidationErrors).append("\n");
                }
                
                if (!modifyValidationErrors.isEmpty()) {
                    validationErrors.append(modifyValidationErrors).append("\n");
                }
                
                validationErrors.append("\nPlease ensure that when modifying tables, fields, and joins, ");
                validationErrors.append("all related components are included in the same operation. ");
                validationErrors.append("Fields cannot be removed if they are used in keys or filters ");
                validationErrors.append("unless those dependencies are also removed.");
                
                return validationErrors.toString();
            }
            
            // Handle add operations
            if (patchOps.has("add_tables")) {
                // A section is reported whenever its key is present, even if nothing changed. An
                // empty add_tables array still appends "Tables: ; ".
                String result = processAddTables(patchOps, appModel);
                results.append("Tables: ").append(result).append("; ");
            }
            
            if (patchOps.has("add_fields")) {
                String result = processAddFields(patchOps, appModel);
                results.append("Fields: ").append(result).append("; ");
            }
            
            if (patchOps.has("add_joins")) {
                String result = processAddJoins(patchOps, appModel);
                results.append("Joins: ").append(result).append("; ");
            }
            
            if (patchOps.has("add_keys")) {
                String result = processAddKeys(patchOps, appModel);
                results.append("Keys: ").append(result).append("; ");
            }
            
            if (patchOps.has("add_filters")) {
                String result = processAddFilters(patchOps, appModel);
                results.append("Filters: ").append(result).append("; ");
            }
            
            // Handle remove operations
            if (patchOps.has("remove_tables")) {
                String result = processRemoveTables(patchOps, appModel);
                results.append("Removed Tables: ").append(result).append("; ");
            }
            
            if (patchOps.has("remove_fields")) {
                String result = processRemoveFields(patchOps, appModel);
                results.append("Removed Fields: ").append(result).append("; ");
            }
            
            if (patchOps.has("remove_joins")) {
                String result = processRemoveJoins(patchOps, appModel);
                results.append("Removed Joins: ").append(result).append("; ");
            }
            
            if (patchOps.has("remove_keys")) {
                String result = processRemoveKeys(patchOps, appModel);
                results.append("Removed Keys: ").append(result).append("; ");
            }
            
            if (patchOps.has("remove_filters")) {
                String result = processRemoveFilters(patchOps, appModel);
                results.append("Removed Filters: ").append(result).append("; ");
            }
            
            // Handle modify operations
            if (patchOps.has("modify_tables")) {
                String result = processModifyTables(patchOps, appModel);
                results.append("Modified Tables: ").append(result).append("; ");
            }
            
            if (patchOps.has("modify_fields")) {
                String result = processModifyFields(patchOps, appModel);
                results.append("Modified Fields: ").append(result).append("; ");
            }
            
            if (patchOps.has("modify_joins")) {
                String result = processModifyJoins(patchOps, appModel);
                results.append("Modified Joins: ").append(result).append("; ");
            }
            
            if (patchOps.has("modify_keys")) {
                String result = processModifyKeys(patchOps, appModel);
                results.append("Modified Keys: ").append(result).append("; ");
            }
            
            if (patchOps.has("modify_filters")) {
                String result = processModifyFilters(patchOps, appModel);
                results.append("Modified Filters: ").append(result).append("; ");
            }
            
            // Save the updated model
            DataModelUtil modelUtil = new DataModelUtil(CheckEmbedded.mPowerLoc, context);
            // The library again comes from RequestData, and the query type comes from the model
            // being saved.
            modelUtil.saveModel(appMeta, RequestDataHolder.get().getLib(), appModel.getQTYPE(), false, 1, false);
            
            // "No operations processed" means the patch had none of the recognized keys, although
            // the model was still saved.
            return results.length() > 0 ? results.toString() : "No operations processed";
            
        } catch (Exception e) {
            // Any failure, in validation, a handler or the save, is rethrown as a
            // RuntimeException. processPatchOperations catches it and reports it through
            // sendErrorToLLM.
            throw new RuntimeException("Error executing patch operations: " + e.getMessage(), e);
        }
    }
    
    /**
     * Send the operation result back to the LLM for confirmation
     * 
     * @param operationResult The result of the operations
     * @param originalRequest The original chat request for context
     * @return The LLM's confirmation response
     */
    private String sendConfirmationToLLM(String operationResult, ChatRequest originalRequest) {
        // The result is sent under the same conversation id with a SYSTEM prefix, so the assistant
        // can tell it apart from user input and put it into words for the user.
        try {
            // Create a system message with the operation results
            String confirmationMessage = "SYSTEM: Operations finished with the following results: " + operationResult;
            
            // Send back to the appSpecBuilderAssistant for confirmation
            String appContext = AIUtil.determineAppContext(originalRequest);
            String response = ChatService.appSpecBuilderAssistant.chat(
                originalRequest.getConversationId(),
                confirmationMessage,
                appContext
            );
            
            return response;
        } catch (Exception e) {
            // If the follow-up call fails, the raw result text is returned so the user still sees
            // what happened.
            log.error("Error sending confirmation to LLM", e);
            return "Operations completed: " + operationResult;
        }
    }
    
    /**
     * Send an error message back to the LLM when operations fail
     * 
     * @param errorMessage The error message
     * @param originalRequest The original chat request for context
     * @return The LLM's error response
     */
    private String sendErrorToLLM(String errorMessage, ChatRequest originalRequest) {
        // This works like the confirmation but marks the text as an error and asks the assistant
        // to suggest corrections.
        try {
            // Create a system message with the error
            String systemMessage = "SYSTEM ERROR: " + errorMessage + ". Please advise the user and suggest corrections.";
            
            // Send back to the appSpecBuilderAssistant
            String appContext = AIUtil.determineAppContext(originalRequest);
            String response = ChatService.appSpecBuilderAssistant.chat(
                originalRequest.getConversationId(),
                systemMessage,
                appContext
            );
            
            return response;
        } catch (Exception e) {
            // If the assistant cannot be reached, the bare error message is returned instead.
            log.error("Error sending error to LLM", e);
            return "Error occurred: " + errorMessage;
        }
    }

    
    /**
     * Adds each requested table that is not already in the model by file number and returns the
     * added names separated by spaces.
     */
    private String processAddTables(JsonNode patchOps, AppModel appModel) {
        JsonNode tablesNode = patchOps.get("add_tables");
        if (tablesNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (tablesNode.isArray()) {
            for (JsonNode tableNode : tablesNode) {
                String tableName = tableNode.get("name").asText();
                int fileNumber = tableNode.get("fileNumber").asInt();
                // Only add tables not already in the model
                if (!isTableInModel(appModel, fileNumber)) {
                	// The new JTable gets the given name and file number, with an empty second
                	// argument.
                	JTable table = new JTable(tableName, "", fileNumber);
                	appModel.getTables().add(table);
                	log.info("STUB: Adding table " + tableName + " with fileNumber " + fileNumber);
                	result.append(tableName).append(" ");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Builds each new field from the data dictionary entry of the same name rather than from the
     * patch. The patch only says which name and which file number.
     */
    private String processAddFields(JsonNode patchOps, AppModel appModel) {
        JsonNode fieldsNode = patchOps.get("add_fields");
        if (fieldsNode == null) {
            return "";
        }
        
        // RequestData supplies the data source and library for the dictionary lookup, so this must
        // run inside chat.
        RequestData data = RequestDataHolder.get();
        StringBuilder result = new StringBuilder();
        // The model's query type decides display and validation settings further down.
        String qtype = appModel.getQTYPE();
        
        if (fieldsNode.isArray()) {
            for (JsonNode fieldNode : fieldsNode) {
                String fieldName = fieldNode.get("name").asText();
                int fileNumber = fieldNode.get("fileNumber").asInt();
                
                // Get field details from dictionary
                FENNELIN02 dictionaryField = FENNELIN02.fieldByName(
                    data.getDsFromAppContext(), data.getLib(), fieldName);
                
                // The description, length, decimals and type all come from the dictionary entry
                // and feed the JField constructor.
                String label = dictionaryField.FLDDS;
                int length = dictionaryField.FLDLN;
                String decimal = dictionaryField.FLDDC;
                String mrcFieldType = dictionaryField.FLDTP;
                
                // Find the table name for this field
                JTable jTable = appModel.getTables().stream()
                    .filter(obj -> obj.getFileNumber() == fileNumber)
                    .findFirst()
                    .orElse(null);
                String table = jTable != null ? jTable.getName() : null;
                
                // Create new JField
                JField fld = new JField(fieldName, length, decimal, "",
                    mrcFieldType, "", fileNumber, "ud", label, "");
                
                // The original dictionary name is stored before any alias is applied, so it
                // survives a rename.
                fld.setOrigName(fieldName);
                fld.setTableName(table);
                
                // Handle field name conflicts
                int fieldInListCount = SQLMetadata.countField(fieldName, appModel.getFields());
                if (fieldInListCount > 0) {
                    String aliasName = fieldName + "__X" + (fieldInListCount + 1);
                    fld.setName(aliasName);
                }
                
                // Set date format based on field type
                String dateFormat = "";
                // JField derives the numeric type from the type string passed to its constructor.
                // Types 3, 4 and 5 get the date or time patterns shown, and every other type gets
                // an empty format.
                int dataType = fld.getType();
                if (dataType == 3) {
                    dateFormat = "yyyy-MM-dd";
                } else if (dataType == 4) {
                    dateFormat = "HH:mm";
                } else if (dataType == 5) {
                    dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
                }
                fld.setDateformat(dateFormat);
                
                // Set formatting and display properties
                fld.setFormatCode(dictionaryField.EDTCD);
                // Query type "M" gets display "B", and all others get "Y".
                fld.setDisplay(qtype.equals("M") ? "B" : "Y");
                fld.setAllowBlank(true);
                // Type 2 fields are summed when aggregated, and all others take the maximum.
                fld.setAggregate(dataType == 2 ? "sum" : "max");
                fld.setOrigLength(Integer.toString(length));
                fld.setOrigDecimals(decimal);
                
                // Calculate sequence number
                int maxSCRSQ = appModel.getFieldsWithCalcs().stream()
                    .mapToInt(obj -> obj.getSCRSQ())
                    .max()
                    .orElse(0);
                fld.setSCRSQ(maxSCRSQ + 10);
                
                // Set validation for M-type applications
                if (qtype.equals("M")) {
                    fld.setValidityRelation(dictionaryField.FLDECC);
                    fld.setValidityValue(dictionaryField.FLDECV);
                    fld.setDefaultValue(dictionaryField.FLDDVA);
                }
                
                // Add to appModel
                appModel.getFields().add(fld);
                
                log.info("STUB: Adding field " + fieldName + " to fileNumber " + fileNumber);
                // The result lists the requested name, not an alias, even when the field was
                // renamed.
                result.append(fieldName).append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Builds a JJoin for each entry from its from and to arrays. Each entry sits in its own try,
     * so a bad entry is logged and skipped while the others are still added.
     */
    private String processAddJoins(JsonNode patchOps, AppModel appModel) {
        JsonNode joinsNode = patchOps.get("add_joins");
        if (joinsNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (joinsNode.isArray()) {
            for (JsonNode joinNode : joinsNode) {
                try {
                    // Parse the 'from' array
                    JsonNode fromArray = joinNode.get("from");
                    JsonNode toArray = joinNode.get("to");
                    
                    // Both arrays are required. An entry missing either is logged and skipped
                    // without an exception.
                    if (fromArray == null || toArray == null || !fromArray.isArray() || !toArray.isArray()) {
                        log.error("Invalid join structure - missing or invalid from/to arrays");
                        continue;
                    }
                    
                    // Process all 'from' entries
                    java.util.List<JoinFromTo> fromList = new java.util.ArrayList<JoinFromTo>();
                    for (JsonNode fromNode : fromArray) {
                        // Every side entry needs fileNumber and field. A missing one throws and
                        // the catch below skips the whole join.
                        int fileNumber = fromNode.get("fileNumber").asInt();
                        String field = fromNode.get("field").asText();
                        String table = fromNode.has("table") ? fromNode.get("table").asText() : "";
                        
                        // If table name wasn't provided, try to find it from the appModel
                        if (table.isEmpty()) {
                            table = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), null);
                            if (table == null) {
                                table = "";
                            }
                        }
                        
                        // Each side is built as a JoinFromTo with the resolved table, field and
                        // file number, with false and an empty string as the remaining arguments.
                        JoinFromTo fromJoin = new JoinFromTo(table, field, false, "", fileNumber);
                        fromList.add(fromJoin);
                    }
                    
                    // Process all 'to' entries
                    java.util.List<JoinFromTo> toList = new java.util.ArrayList<JoinFromTo>();
                    for (JsonNode toNode : toArray) {
                        int fileNumber = toNode.get("fileNumber").asInt();
                        String field = toNode.get("field").asText();
                        String table = toNode.has("table") ? toNode.get("table").asText() : "";
                        
                        // If table name wasn't provided, try to find it from the appModel
                        if (table.isEmpty()) {
                            table = findTableNameByFileNumber(appModel, fileNumber, new HashSet<>(), null);
                            if (table == null) {
                                table = "";
                            }
                        }
                        
                        JoinFromTo toJoin = new JoinFromTo(table, field, false, "", fileNumber);
                        toList.add(toJoin);
                    }
                    
                    // Create new JJoin object from the parsed lists
                    JJoin join = new JJoin(fromList, toList);
                    
                    // Set sequence number if provided, or generate one
                    if (joinNode.has("SEQNO")) {
                        join.setSEQNO(joinNode.get("SEQNO").asInt());
                    } else {
                        int maxSeqNo = appModel.getJoins().stream()
                            .mapToInt(JJoin::getSEQNO)
                            .max()
                            .orElse(0);
                        join.setSEQNO(maxSeqNo + 1);
                    }
                    
                    // Add the join to the model
                    appModel.getJoins().add(join);
                    
                    // Create descriptive string for the join
                    String joinDesc = fromList.get(0).getField() + "(" + fromList.get(0).getFileNumber() + ")" +
                                    "->" + toList.get(0).getField() + "(" + toList.get(0).getFileNumber() + ")";
                    result.append(joinDesc).append(" ");
                    log.info("Added join: " + joinDesc);
                    
                } catch (Exception e) {
                    log.error("Error adding join: " + e.getMessage(), e);
                    // Continue processing other joins even if one fails
                }
            }
        }
        
        return result.toString().trim();
    }

    /**
     * Builds a JKey from each entry, filling defaults for any property not given.
     */
    private String processAddKeys(JsonNode patchOps, AppModel appModel) {
        JsonNode keysNode = patchOps.get("add_keys");
        if (keysNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (keysNode.isArray()) {
            for (JsonNode keyNode : keysNode) {
                try {
                    // Create new JKey object
                    JKey key = new JKey();
                    
                    // Set basic properties
                    key.setName(keyNode.get("name").asText());
                    // Defaults when missing: sequence "1", sort "A", subtotal "N", autoSequence
                    // false. name is required, and without it the entry throws and is skipped.
                    key.setSequence(keyNode.has("sequence") ? keyNode.get("sequence").asText() : "1");
                    key.setSort(keyNode.has("sort") ? keyNode.get("sort").asText() : "A");
                    key.setSubtotal(keyNode.has("subtotal") ? keyNode.get("subtotal").asText() : "N");
                    key.setAutoSequence(keyNode.has("autoSequence") ? keyNode.get("autoSequence").asBoolean() : false);
                    
                    // Set optional properties if present
                    if (keyNode.has("avg")) {
                        key.setAvg(keyNode.get("avg").asText());
                    }
                    if (keyNode.has("uniqueKey")) {
                        key.setUniqueKey(keyNode.get("uniqueKey").asBoolean());
                    }
                    if (keyNode.has("showSubtotalPrompt")) {
                        key.setShowSubtotalPrompt(keyNode.get("showSubtotalPrompt").asBoolean());
                    }
                    
                    // Add the key to the model
                    appModel.getKeys().add(key);
                    
                    log.info("Added key: " + key.getName() + " with sequence " + key.getSequence());
                    result.append(key.getName()).append(" ");
                    
                } catch (Exception e) {
                    log.error("Error adding key: " + e.getMessage(), e);
                    // Continue processing other keys even if one fails
                }
            }
        }
        
        return result.toString().trim();
    }

    /**
     * Builds a JFilter from each entry. field, relation and value are required; a missing one
     * throws and only that filter is skipped.
     */
    private String processAddFilters(JsonNode patchOps, AppModel appModel) {
        JsonNode filtersNode = patchOps.get("add_filters");
        if (filtersNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (filtersNode.isArray()) {
            for (JsonNode filterNode : filtersNode) {
                try {
                    // Create new JFilter object
                    JFilter filter = new JFilter();
                    
                    // Set required properties
                    filter.setField(filterNode.get("field").asText());
                    filter.setRelation(filterNode.get("relation").asText());
                    filter.setValue(filterNode.get("value").asText());
                    
                    // Set optional properties with defaults
                    filter.setAndOr(filterNode.has("andOr") ? filterNode.get("andOr").asText() : "AND");
                    filter.setDefaultValue(filterNode.has("defaultValue") ? filterNode.get("defaultValue").asText() : "");
                    filter.setBeginGroup(filterNode.has("beginGroup") ? filterNode.get("beginGroup").asText() : "");
                    filter.setEndGroup(filterNode.has("endGroup") ? filterNode.get("endGroup").asText() : "");
                    filter.setTodo(filterNode.has("todo") ? filterNode.get("todo").asText() : "");
                    
                    // Set additional optional properties if present
                    if (filterNode.has("DELIMIT")) {
                        filter.setDELIMIT(filterNode.get("DELIMIT").asText());
                    }
                    if (filterNode.has("SELECTTYPE")) {
                        filter.setSELECTTYPE(filterNode.get("SELECTTYPE").asText());
                    }
                    if (filterNode.has("SEQNO")) {
                        filter.setSEQNO(filterNode.get("SEQNO").asText());
                    }
                    // A filter without an id gets "filter_" plus the first 8 characters of a
                    // random UUID. That id is what remove_filters must later supply to delete it.
                    if (filterNode.has("id")) {
                        filter.setId(filterNode.get("id").asText());
                    } else {
                        // Generate a unique ID if not provided
                        filter.setId("filter_" + java.util.UUID.randomUUID().toString().substring(0, 8));
                    }
                    if (filterNode.has("having")) {
                        filter.setHaving(filterNode.get("having").asBoolean());
                    }
                    
                    // Add the filter to the model
                    appModel.getFilters().add(filter);
                    
                    // Create descriptive string for the result
                    String filterDesc = filter.getField() + " " + filter.getRelation() + " " + filter.getValue();
                    log.info("Added filter: " + filterDesc + " with id " + filter.getId());
                    result.append(filterDesc).append(" ");
                    
                } catch (Exception e) {
                    log.error("Error adding filter: " + e.getMessage(), e);
                    // Continue processing other filters even if one fails
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Removes tables by file number, resolving a name when no fileNumber is given. Only the table
     * list changes here; fields and joins are handled by their own sections.
     */
    private String processRemoveTables(JsonNode patchOps, AppModel appModel) {
        JsonNode tablesNode = patchOps.get("remove_tables");
        if (tablesNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (tablesNode.isArray()) {
            for (JsonNode tableNode : tablesNode) {
                // Without fileNumber or a matching name the number is -1, which matches nothing
                // and is logged as not found.
                int fileNumber = tableNode.has("fileNumber") ? tableNode.get("fileNumber").asInt()
                    : tableNode.has("name") ? fileNumberOfTable(appModel, tableNode.get("name").asText()) : -1;
                
                // Remove the table from the model
                boolean removed = appModel.getTables().removeIf(table -> 
                    table.getFileNumber() == fileNumber
                );
                
                if (removed) {
                    log.info("Removed table with fileNumber: " + fileNumber);
                    // Removed tables are reported by number, for example "fileNumber_30".
                    result.append("fileNumber_").append(fileNumber).append(" ");
                } else {
                    log.warn("Table with fileNumber " + fileNumber + " not found for removal");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Removes every model field whose name equals the given name exactly, case included. An
     * aliased field is removed only by its alias name, such as NAME__X2.
     */
    private String processRemoveFields(JsonNode patchOps, AppModel appModel) {
        JsonNode fieldsNode = patchOps.get("remove_fields");
        if (fieldsNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (fieldsNode.isArray()) {
            for (JsonNode fieldNode : fieldsNode) {
                String fieldName = fieldNode.get("name").asText();
                
                // Remove the field from the model
                boolean removed = appModel.getFields().removeIf(field -> 
                    field.getName().equals(fieldName)
                );
                
                if (removed) {
                    log.info("Removed field: " + fieldName);
                    result.append(fieldName).append(" ");
                } else {
                    log.warn("Field " + fieldName + " not found for removal");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Removes joins matched by a field and file number taken from the first "to" entry, or from
     * the entry itself when it has no "to" array.
     */
    private String processRemoveJoins(JsonNode patchOps, AppModel appModel) {
        JsonNode joinsNode = patchOps.get("remove_joins");
        if (joinsNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (joinsNode.isArray()) {
            for (JsonNode joinNode : joinsNode) {
                JsonNode refNode = (joinNode.has("to") && joinNode.get("to").isArray() && joinNode.get("to").size() > 0)
                    ? joinNode.get("to").get(0) : joinNode;
                String field = refNode.has("field") ? refNode.get("field").asText() : null;
                // The file number can come from a table name resolved ignoring case, or is -1 when
                // neither key is present.
                int fileNumber = refNode.has("fileNumber") ? refNode.get("fileNumber").asInt()
                    : refNode.has("table") ? fileNumberOfTable(appModel, refNode.get("table").asText()) : -1;
                
                // Remove the join from the model
                boolean removed = appModel.getJoins().removeIf(join -> {
                    // Check if this join matches the criteria
                    boolean matchesFromSide = field != null && join.getFrom().stream().anyMatch(fromTo -> 
                        fromTo.getField().equals(field) && fromTo.getFileNumber() == fileNumber
                    );
                    boolean matchesToSide = join.getTo().stream().anyMatch(fromTo -> 
                        (field == null || fromTo.getField().equals(field)) && fromTo.getFileNumber() == fileNumber
                    );
                    return matchesFromSide || matchesToSide;
                });
                
                if (removed) {
                    log.info("Removed join with field: " + field + ", fileNumber: " + fileNumber);
                    // With no field given, the reported entry reads "null_20".
                    result.append(field).append("_").append(fileNumber).append(" ");
                } else {
                    log.warn("Join with field " + field + " and fileNumber " + fileNumber + " not found for removal");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Removes every key whose name equals the given name exactly; each entry must have name.
     */
    private String processRemoveKeys(JsonNode patchOps, AppModel appModel) {
        JsonNode keysNode = patchOps.get("remove_keys");
        if (keysNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (keysNode.isArray()) {
            for (JsonNode keyNode : keysNode) {
                String keyName = keyNode.get("name").asText();
                
                // Remove the key from the model
                boolean removed = appModel.getKeys().removeIf(key -> 
                    key.getName().equals(keyName)
                );
                
                if (removed) {
                    log.info("Removed key: " + keyName);
                    result.append(keyName).append(" ");
                } else {
                    log.warn("Key " + keyName + " not found for removal");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Removes filters by id only. Each entry must have id, and filters stored without an id can
     * never match.
     */
    private String processRemoveFilters(JsonNode patchOps, AppModel appModel) {
        JsonNode filtersNode = patchOps.get("remove_filters");
        if (filtersNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (filtersNode.isArray()) {
            for (JsonNode filterNode : filtersNode) {
                String filterId = filterNode.get("id").asText();
                
                // Remove the filter from the model
                boolean removed = appModel.getFilters().removeIf(filter -> 
                    filter.getId() != null && filter.getId().equals(filterId)
                );
                
                if (removed) {
                    log.info("Removed filter with id: " + filterId);
                    result.append(filterId).append(" ");
                } else {
                    log.warn("Filter with id " + filterId + " not found for removal");
                }
            }
        }
        
        return result.toString().trim();
    }
    
    private String processModifyTables(JsonNode patchOps, AppModel appModel) {
        JsonNode tablesNode = patchOps.get("modify_tables");
        if (tablesNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (tablesNode.isArray()) {
            for (JsonNode tableNode : tablesNode) {
                String tableName = tableNode.get("name").asText();
                // STUB: In a real implementation, this would find and update the JTable in appModel
                log.info("STUB: Modifying table " + tableName);
                result.append(tableName).append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    private String processModifyFields(JsonNode patchOps, AppModel appModel) {
        JsonNode fieldsNode = patchOps.get("modify_fields");
        if (fieldsNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (fieldsNode.isArray()) {
            for (JsonNode fieldNode : fieldsNode) {
                String fieldName = fieldNode.get("name").asText();
                // STUB: In a real implementation, this would find and update the JField in appModel
                log.info("STUB: Modifying field " + fieldName);
                result.append(fieldName).append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    private String processModifyJoins(JsonNode patchOps, AppModel appModel) {
        JsonNode joinsNode = patchOps.get("modify_joins");
        if (joinsNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (joinsNode.isArray()) {
            for (JsonNode joinNode : joinsNode) {
                // STUB: In a real implementation, this would find and update the JJoin in appModel
                log.info("STUB: Modifying join: " + joinNode.toString());
                result.append("join").append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    private String processModifyKeys(JsonNode patchOps, AppModel appModel) {
        JsonNode keysNode = patchOps.get("modify_keys");
        if (keysNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (keysNode.isArray()) {
            for (JsonNode keyNode : keysNode) {
                String keyName = keyNode.get("name").asText();
                // STUB: In a real implementation, this would find and update the JKey in appModel
                log.info("STUB: Modifying key " + keyName);
                result.append(keyName).append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    private String processModifyFilters(JsonNode patchOps, AppModel appModel) {
        JsonNode filtersNode = patchOps.get("modify_filters");
        if (filtersNode == null) {
            return "";
        }
        
        StringBuilder result = new StringBuilder();
        
        if (filtersNode.isArray()) {
            for (JsonNode filterNode : filtersNode) {
                String identifier = "";
                if (filterNode.has("id")) {
                    identifier = filterNode.get("id").asText();
                } else if (filterNode.has("field")) {
                    identifier = filterNode.get("field").asText();
                }
                // STUB: In a real implementation, this would find and update the JFilter in appModel
                log.info("STUB: Modifying filter " + identifier);
                result.append(identifier).append(" ");
            }
        }
        
        return result.toString().trim();
    }

    /**
     * Process JSON actions in creation assistant responses
     * 
     * @param creationResponse The creation assistant's response
     * @param chatRequest The original chat request
     * @param conversationId The conversation ID
     * @return CreationResult with success/error status and new context
     */
    private CreationResult processCreationJsonActions(String creationResponse, ChatRequest chatRequest, String conversationId) {
    	// Runs the first recognized action found in the creation reply and reports it as success,
    	// error or neither. Neither means no recognized block was found, and chat then returns the
    	// reply unchanged.
    	CreationResult result = new CreationResult();
    	
    	try {
    		// Look for JSON actions in the response with proper regex flags
    		Pattern jsonPattern = Pattern.compile("```json\\s*\\n(.*?)\\n```", Pattern.DOTALL);
    		Matcher matcher = jsonPattern.matcher(creationResponse);
    		
    		while (matcher.find()) {
    			String jsonStr = matcher.group(1).trim();
    			log.debug("Found JSON: " + jsonStr);
    			
    			// Parse the JSON action
    			ObjectMapper mapper = new ObjectMapper();
    			JsonNode jsonNode = mapper.readTree(jsonStr);
    			// Each block must have an "action" key. Without it, or with unparseable JSON, an
    			// exception reaches the outer catch and the whole result becomes an error, which
    			// ends the scan.
    			String action = jsonNode.get("action").asText();
    			
    			log.info("Processing action: " + action);
    			
    			// Create tools instance to execute the action
    			UnifiedAppTools tools = new UnifiedAppTools();
    			
    			// Blocks with other action values are passed over and the scan goes on to the next
    			// block.
    			if ("createApplication".equals(action)) {
    				String appType = jsonNode.get("appType").asText();
    				int appNumber = jsonNode.get("appNumber").asInt();
    				String description = jsonNode.get("description").asText();
    				// appType, appNumber, description and templateNumber are all required. A
    				// missing one throws and is reported as an error.
    				String templateNumber = jsonNode.get("templateNumber").asText();
    				
    				// Execute the creation based on app type
    				String toolResult;
    				// Type "D", in either case, goes to createDataModel, and every other type to
    				// createApplication, which also receives the type.
    				if ("D".equalsIgnoreCase(appType)) {
    					// Create data model
    					toolResult = tools.createDataModel(appNumber, description, templateNumber);
    				} else {
    					// Create application
    					toolResult = tools.createApplication(appType, appNumber, description, templateNumber);
    				}
    				
    				// Check the tool result
    				if (toolResult.startsWith("SUCCESS")) {
    					result.setSuccess(true);
    					
    					// Create the new context
    					ChatContext newContext = new ChatContext();
    					newContext.setAppType(appType);
    					newContext.setAppNumber(appNumber);
    					result.setNewContext(newContext);
    					
    					log.info("Application created successfully: " + appType + appNumber);
    				} else {
    					result.setError(true);
    					result.setErrorMessage(toolResult);
    					log.error("Application creation failed: " + toolResult);
    				}
    				
    				// Only process the first action
    				break;
    				
    			} else if ("updateApplicationWithSql".equals(action)) {
    				// The SQL variant updates an existing application and, on success, hands off
    				// to the spec builder just like a creation.
    				String appType = jsonNode.get("appType").asText();
    				int appNumber = jsonNode.get("appNumber").asInt();
    				String sqlQuery = jsonNode.get("sqlQuery").asText();
    				
    				String toolResult = tools.updateApplicationWithSql(appType, appNumber, sqlQuery);
    				
    				if (toolResult.startsWith("SUCCESS")) {
    					result.setSuccess(true);
    					
    					// Create the new context
    					ChatContext newContext = new ChatContext();
    					newContext.setAppType(appType);
    					newContext.setAppNumber(appNumber);
    					result.setNewContext(newContext);
    				} else {
    					result.setError(true);
    					result.setErrorMessage(toolResult);
    				}
    				
    				// Only process the first action
    				break;
    			}
    		}
    		
    	} catch (Exception e) {
    		// Any failure during scanning or running a tool is reported as an error whose message
    		// carries the exception text.
    		log.error("Error processing JSON actions", e);
    		result.setError(true);
    		result.setErrorMessage("Failed to process action - " + e.getMessage());
    	}
    	
    	return result;
    }
    
    /**
     * Helper class to track creation results
     */
    private static class CreationResult {
    	/**
    	 * The two flags are set independently. chat checks success first, and both false means no
    	 * action ran.
    	 */
    	private boolean success = false;
    	private boolean error = false;
    	/**
    	 * errorMessage is filled only when error is set; newContext only when success is set.
    	 */
    	private String errorMessage;
    	private ChatContext newContext;
    	
    	public boolean isSuccess() { return success; }
    	public void setSuccess(boolean success) { this.success = success; }
    	public boolean isError() { return error; }
    	public void setError(boolean error) { this.error = error; }
    	public String getErrorMessage() { return errorMessage; }
    	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    	public ChatContext getNewContext() { return newContext; }
    	public void setNewContext(ChatContext newContext) { this.newContext = newContext; }
    }
}

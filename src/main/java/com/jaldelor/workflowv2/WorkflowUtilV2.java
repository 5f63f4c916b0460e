/*
 * Runs a tree-shaped workflow, read from a JSON metadata file, against the current request.
 * loadWorkflow reads the WorkflowV2 and caches it in production. checkWorkflow walks the top-level
 * nodes, and executeNode dispatches each node by type to the action, condition or iterator
 * handler; these recurse depth first into next, branch, forEach and nested-branch lists. Actions
 * are filtered by the caller location fixed at construction and run through one RuleAction, which
 * is shared with the RuleCondition that evaluates conditions. Iterator nodes parse a stored API
 * response with Gson, select an object or array by a dot path, and hand each record to RuleAction
 * before running their child nodes.
 */
package com.jaldelor.workflowv2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.FieldRet;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.workflow.Action;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.Condition;
import com.jaldelor.workflow.RuleAction;
import com.jaldelor.workflow.RuleCondition;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * WorkflowUtilV2
 * 
 * Utility class for executing v2 format workflows (tree-based structure).
 * Operates on WorkflowNode tree structure.
 */
public class WorkflowUtilV2 {

    private static Logger log = LogManager.getLogger(WorkflowUtilV2.class);
    
    public static String WORKFLOW_V2_JSON_FILE = ".v2.json";
    
    /**
     * Caller location strings. shouldExecuteAction switches on the location values, and the
     * constructor tests the two LLM values to mark a run as assistant initiated.
     */
    public static final String CALLER_ACT_ADD = "add";
    public static final String CALLER_ACT_UPD = "update";
    public static final String CALLER_ACT_DELETE = "delete";
    public static final String CALLER_LOC_INIT = "initForm";
    public static final String CALLER_AFTER_ROW_PROCESSING = "afterRowProcessing";
    public static final String CALLER_LOC_VLD = "fldvalid";
    public static final String CALLER_LOC_BEFORE_ACTION = "beforeAction";
    public static final String CALLER_LOC_AFTER_ACTION = "afterAction";
    public static final String CALLER_LOC_BEFORE_LLM_CALL = "beforeLLMCall";
    public static final String CALLER_LOC_AFTER_LLM_CALL = "afterLLMCall";
    
    // Rule locations for LLM events
    public static final String RULE_LOC_BEFORE_LLM = "BeforeLLMCall";
    /**
     * These differ from CALLER_LOC_BEFORE_LLM_CALL and CALLER_LOC_AFTER_LLM_CALL by their leading
     * capital letter, so the two sets never compare equal.
     */
    public static final String RULE_LOC_AFTER_LLM = "AfterLLMCall";
    
    private HttpServletRequest request;
    private HttpServletResponse response;
    private PageAttrGrid attrmnt;
    private ServletContext context;
    private String lib;
    private Visitor visitor;
    
    /**
     * Must be non-null: the constructor calls equals on it, and shouldExecuteAction switches on
     * it, which throws NullPointerException for a null string.
     */
    private String actionLocation;
    private String actionMode;
    private String file;
    
    /**
     * Both are built once per instance, and ruleCondition is given ruleAction, so conditions and
     * actions in one run work against the same RuleAction.
     */
    private RuleCondition ruleCondition;
    private RuleAction ruleAction;
    
    /**
     * Set only by the grid constructor. isGrid also changes shouldExecuteAction, suppressing
     * redirect actions at the default and after-action locations.
     */
    private FieldMnt row;
    private boolean isGrid;
    
    public WorkflowUtilV2(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
            ServletContext context, Visitor visitor, String actionLocation, String file, String lib,
                String actionMode) {
        this.request = request;
        this.response = response;
        this.attrmnt = attrmnt;
        this.context = context;
        this.visitor = visitor;
        this.actionLocation = actionLocation;
        this.file = file;
        this.lib = lib;
        this.actionMode = actionMode;
        
        // Only the two LLM caller locations count as assistant initiated; every other location
        // passes false to RuleAction.
        boolean isAssistantInitiated = actionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL) || 
                                       actionLocation.equals(CALLER_LOC_AFTER_LLM_CALL);
        this.ruleAction = new RuleAction(request, response, attrmnt, context, lib, actionMode, isAssistantInitiated);
        // Order matters here: ruleAction must exist before RuleCondition is created, because the
        // condition evaluator receives it.
        this.ruleCondition = new RuleCondition(request, response, attrmnt, ruleAction, visitor);
    }
    
    public WorkflowUtilV2(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
            ServletContext context, Visitor visitor, String actionLocation, String file, String lib,
                String actionMode, FieldMnt row, FieldMnt origRow) {
        this(request, response, attrmnt, context, visitor, actionLocation, file, lib, actionMode);
        this.row = row;
        
        // The grid flag goes both to this class and to ruleAction. The current and original rows
        // are handed to ruleAction, and only the current row is also kept locally.
        isGrid = true;
        ruleAction.setGrid(true);
        ruleAction.setRow(row);
        ruleAction.setOrigRow(origRow);
    }
    
    
    /**
     * Load and execute v2 workflow
     */
    public String checkWorkflow() {
        // In production the workflow may come from the cache. A missing file, a read or parse
        // error, an absent workflow or an empty node list all return null here before any node
        // runs.
        WorkflowV2 workflow = loadWorkflow(file);
        if (workflow == null || !workflow.hasNodes()) {
            log.debug("No v2 workflow found or no nodes defined for: " + file);
            return null;
        }
        
        log.info(attrmnt.getAttr().getApp() + " - Starting v2 workflow execution at location: " + 
                actionLocation + ", mode: " + actionMode);
        
        executeNodes(workflow.getNodes());
        
        log.info(attrmnt.getAttr().getApp() + " - Completed v2 workflow execution");
        // Null is also returned after a full run, so the return value does not tell a caller
        // whether any nodes executed.
        return null;
    }
    
    /**
     * Execute a list of nodes
     */
    private void executeNodes(List<WorkflowNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        
        // Siblings run in list order, depth first: each node's whole subtree, including branches
        // and loops, finishes before the next sibling starts.
        for (WorkflowNode node : nodes) {
            executeNode(node);
        }
    }
    
    /**
     * Execute a single node based on its type
     */
    private void executeNode(WorkflowNode node) {
        if (node == null) {
            return;
        }
        
        String nodeType = node.getType();
        log.debug("Executing node type: " + nodeType + ", name: " + node.getName());
        
        // Type matching is exact and case-sensitive. Because the constant is on the left, a null
        // type falls through to the warning instead of throwing.
        if ("action".equals(nodeType)) {
            executeActionNode(node);
        } else if ("condition".equals(nodeType)) {
            executeConditionNode(node);
        } else if ("iterator".equals(nodeType)) {
            executeIteratorNode(node);
        } else {
            log.warn("Unknown node type: " + nodeType);
        }
    }
    
    /**
     * Execute an action node
     */
    private void executeActionNode(WorkflowNode actionNode) {
        if (actionNode == null || actionNode.getAction() == null) {
            return;
        }
        
        Action action = actionNode.getAction();
        String actionType = action.getActionType();
        
        // Check if action should execute at this location
        if (!shouldExecuteAction(action)) {
            log.debug("Skipping action " + action.getName() + " (" + actionType + 
                    ") - not executable at location: " + actionLocation);
            return;
        }
        
        // Execute the action
        log.info(attrmnt.getAttr().getApp() + " - Executing action: " + action.getName() + " (" + actionType + ")");
        ruleAction.doAction(action);
        
        // Check for forEach - execute nested nodes for each returned data
        if (actionNode.checkHasForEach() && isDataReturningAction(actionType)) {
            executeForEach(actionNode, action);
        }
        
        // Execute next nodes
        if (actionNode.checkHasNext()) {
            executeNodes(actionNode.getNext());
        }
    }
    
    /**
     * Execute forEach nodes for each item in returned data
     */
    private void executeForEach(WorkflowNode actionNode, Action action) {
        String actionType = action.getActionType();
        
        String lookupKey = null;
        // The key comes from ruleAction based on the action's lookup setting. A null key ends the
        // loop before any data is read.
        if ("lookup".equals(actionType) || "assistant".equals(actionType)) {
            lookupKey = ruleAction.getLookupKey(action.getLookup());
        }
        
        if (lookupKey == null) {
            log.debug("No lookup key found for forEach execution");
            return;
        }
        
        List<FieldRet> records = ruleAction.getLookupData(lookupKey);
        if (records == null || records.isEmpty()) {
            log.debug("No records found for forEach execution, lookup: " + lookupKey);
            return;
        }
        
        log.info("Executing forEach for " + records.size() + " records from " + lookupKey);
        
        // Each record is stored alone under the lookup key before the forEach node runs. For
        // example, three records run the forEach node three times, each time with a one-element
        // list under the key.
        for (FieldRet record : records) {
            List<FieldRet> singleRecordList = new ArrayList<FieldRet>();
            singleRecordList.add(record);
            ruleAction.storeLookupDataOneRow(lookupKey, singleRecordList);
            
            // forEach holds a single node, not a list; a null forEach node is ignored by
            // executeNode.
            executeNode(actionNode.getForEach());
        }
        
        // After the loop the full record list is stored back under the key, so nodes that run
        // later see all rows again.
        ruleAction.storeLookupDataOneRow(lookupKey, records);
    }
    
    /**
     * Execute a condition node
     */
    private void executeConditionNode(WorkflowNode conditionNode) {
        if (conditionNode == null || conditionNode.getCondition() == null) {
            return;
        }
        
        Condition condition = conditionNode.getCondition();
        
        log.info(attrmnt.getAttr().getApp() + " - Evaluating condition: " + condition.getName());
        
        // checkCondition takes a list, so the single condition is wrapped in a one-element list.
        List<Condition> conditions = new ArrayList<Condition>();
        conditions.add(condition);
        boolean result = ruleCondition.checkCondition(conditions);
        
        log.info(attrmnt.getAttr().getApp() + " - Condition result: " + result);
        
        // Only the branch matching the result can run. If that branch is absent nothing runs, and
        // control never falls over to the other branch.
        if (result && conditionNode.checkHasTrueBranch()) {
            log.debug("Executing trueBranch nodes");
            executeNodes(conditionNode.getTrueBranch());
        } else if (!result && conditionNode.checkHasFalseBranch()) {
            log.debug("Executing falseBranch nodes");
            executeNodes(conditionNode.getFalseBranch());
        }
    }
    
    /**
     * Execute an iterator node
     */
    private void executeIteratorNode(WorkflowNode iteratorNode) {
        if (iteratorNode == null || iteratorNode.getIterator() == null) {
            log.warn("Iterator node or iterator config is null");
            return;
        }
        
        Iterator iterator = iteratorNode.getIterator();
        String apiStepId = iterator.getApiStepId();
        
        log.info(attrmnt.getAttr().getApp() + " - Executing iterator: " + 
                iterator.getIteratorKey() + 
                ", strategy: " + iterator.getIterationStrategy() +
                ", isRootObject: " + iterator.isRootObject());
        
        // The response is fetched from ruleAction by the iterator's API step id. A missing or
        // blank response ends the node without running any children.
        String apiResponse = ruleAction.getApiResponse(apiStepId);
        
        if (apiResponse == null || apiResponse.trim().isEmpty()) {
            log.warn("No API response found for step: " + apiStepId);
            return;
        }
        
        // The try also covers child node execution, so any exception from parsing, path walking or
        // nested nodes is logged, written as the form message, and flags hasFormError.
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(apiResponse);
            
            // Check if this is a root object mapping
            if (iterator.isRootObject()) {
                executeRootObjectMapping(iteratorNode, iterator, jsonElement);
                return;
            }
            
            List<JsonObject> parentData = extractArrayData(jsonElement, iterator.getDataPath());
            
            if (parentData == null || parentData.isEmpty()) {
                log.info("No data found at path: " + iterator.getDataPath());
                return;
            }
            
            log.info("Found " + parentData.size() + " items to iterate");
            
            // When the strategy is neither simple nor nested, the items are counted and logged but
            // no child nodes run.
            if (iterator.isSimple()) {
                executeSimpleIteration(iteratorNode, iterator, parentData);
            } else if (iterator.isNested()) {
                executeNestedIteration(iteratorNode, iterator, parentData);
            }
            
        } catch (Exception e) {
            log.error("Error executing iterator node", e);
            attrmnt.setMessage("Error processing API response: " + e.getMessage());
            attrmnt.hasFormError = true;
        }
    }
    
    /**
     * Execute object mapping: Map a single object (root or nested)
     * Uses next[] nodes only, no loops/iterations
     */
    private void executeRootObjectMapping(WorkflowNode iteratorNode, Iterator iterator, 
                                         JsonElement jsonElement) {
        String iteratorKey = iterator.getIteratorKey();
        String dataPath = iterator.getDataPath();
        
        log.info(attrmnt.getAttr().getApp() + " - Executing root object mapping: " + iteratorKey);
        
        JsonObject rootData = extractRootObject(jsonElement, dataPath);
        
        if (rootData == null) {
            log.warn("No root object found at path: " + (dataPath != null ? dataPath : "root"));
            return;
        }
        
        // The object is stored at index 0, and next nodes then run exactly once with no loop.
        ruleAction.storeIteratorData(iteratorKey, rootData, 0);
        log.info("Stored root object data for key: " + iteratorKey + " with " + 
                 rootData.entrySet().size() + " fields");
        
        if (iteratorNode.checkHasNext()) {
            executeNodes(iteratorNode.getNext());
        }
    }
    
    /**
     * Extract root object from JSON (either root itself or nested path)
     */
    private JsonObject extractRootObject(JsonElement jsonElement, String dataPath) {
        // An empty or null path means the parsed root itself must be a JSON object; an array or
        // primitive root yields null.
        if (dataPath == null || dataPath.trim().isEmpty()) {
            if (jsonElement.isJsonObject()) {
                return jsonElement.getAsJsonObject();
            }
            log.warn("Root element is not an object, type: " + jsonElement.getClass().getSimpleName());
            return null;
        }
        
        // Each dot-separated part is a member name; arrays cannot be stepped into. For example,
        // "data.user" on {"data":{"user":{}}} returns the user object, while "data.0" fails
        // because data is an array.
        String[] pathParts = dataPath.split("\\.");
        JsonElement current = jsonElement;
        
        for (String part : pathParts) {
            if (current == null || current.isJsonNull()) {
                log.warn("Null element encountered at path: " + part);
                return null;
            }
            
            if (current.isJsonObject()) {
                // A missing member makes current Java null, which is caught at the next part or by
                // the final check.
                current = current.getAsJsonObject().get(part);
            } else {
                log.warn("Expected object but found: " + current.getClass().getSimpleName() + 
                         " at path: " + part);
                return null;
            }
        }
        
        if (current != null && current.isJsonObject()) {
            return current.getAsJsonObject();
        } else {
            log.warn("Expected object at path: " + dataPath + ", but found: " + 
                     (current != null ? current.getClass().getSimpleName() : "null"));
            return null;
        }
    }
    
    /**
     * Extract array data from JSON using dot notation path
     */
    private List<JsonObject> extractArrayData(JsonElement jsonElement, String dataPath) {
        // Never returns null. Every failure returns the empty list, which callers treat as no data
        // found.
        List<JsonObject> result = new ArrayList<JsonObject>();
        
        if (dataPath == null || dataPath.trim().isEmpty()) {
            // With no path the root must itself be an array. Non-object elements are dropped, so
            // [{"a":1},2,null] yields a single object.
            if (jsonElement.isJsonArray()) {
                JsonArray array = jsonElement.getAsJsonArray();
                for (JsonElement element : array) {
                    if (element.isJsonObject()) {
                        result.add(element.getAsJsonObject());
                    }
                }
            }
            return result;
        }
        
        // The path walk follows the same rules as extractRootObject, but here the final element
        // must be an array.
        String[] pathParts = dataPath.split("\\.");
        JsonElement current = jsonElement;
        
        for (String part : pathParts) {
            if (current == null || current.isJsonNull()) {
                log.warn("Null element encountered at path: " + part);
                return result;
            }
            
            if (current.isJsonObject()) {
                current = current.getAsJsonObject().get(part);
            } else {
                log.warn("Expected object but found: " + current.getClass().getSimpleName() + 
                         " at path: " + part);
                return result;
            }
        }
        
        // A path that ends on an object or primitive is logged and gives an empty list rather than
        // an error.
        if (current == null || !current.isJsonArray()) {
            log.warn("Expected array at path: " + dataPath + ", but found: " + 
                     (current != null ? current.getClass().getSimpleName() : "null"));
            return result;
        }
        
        JsonArray array = current.getAsJsonArray();
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                result.add(element.getAsJsonObject());
            }
        }
        
        return result;
    }
    
    /**
     * Execute simple iteration strategy
     */
    private void executeSimpleIteration(WorkflowNode iteratorNode, Iterator iterator, 
                                       List<JsonObject> data) {
        String iteratorKey = iterator.getIteratorKey();
        
        for (int i = 0; i < data.size(); i++) {
            JsonObject record = data.get(i);
            
            log.debug("Processing item " + (i + 1) + " of " + data.size() + 
                     " for iterator: " + iteratorKey);
            
            // The zero-based index i is stored with each record before the same next list runs
            // again. Five records run the next nodes five times.
            ruleAction.storeIteratorData(iteratorKey, record, i);
            
            if (iteratorNode.checkHasNext()) {
                executeNodes(iteratorNode.getNext());
            }
        }
        
        log.info("Completed simple iteration: " + iteratorKey + ", processed " + data.size() + " items");
    }
    
    /**
     * Execute nested iteration strategy
     * The iterator operates on each item in the data array
     */
    private void executeNestedIteration(WorkflowNode iteratorNode, Iterator iterator, 
                                       List<JsonObject> parentData) {
        String parentKey = iterator.getIteratorKey();
        // This flag decides, for each parent item, whether the iterator's next nodes run before or
        // after the nested levels.
        boolean isParentFirst = iterator.isParentFirst();
        
        // Iterate over each parent item
        for (int i = 0; i < parentData.size(); i++) {
            JsonObject parentRecord = parentData.get(i);
            
            log.debug("Processing parent item " + (i + 1) + " of " + parentData.size() + 
                     " for iterator: " + parentKey);
            
            // Store the parent record under the iterator key
            ruleAction.storeIteratorData(parentKey, parentRecord, i);
            
            if (isParentFirst) {
                // Execute parent actions (nodes) first
                if (iteratorNode.checkHasNext()) {
                    log.debug("Executing parent actions first");
                    executeNodes(iteratorNode.getNext());
                }
                
                // Then execute nested levels (nestedIterators)
                if (iterator.hasNestedIterators()) {
                    executeNestedLevels(iterator.getNestedIterators(), parentRecord, parentKey, iteratorNode);
                }
            } else {
                // Execute nested levels first
                if (iterator.hasNestedIterators()) {
                    log.debug("Executing nested actions first");
                    executeNestedLevels(iterator.getNestedIterators(), parentRecord, parentKey, iteratorNode);
                }
                
                // Then execute parent actions (nodes)
                if (iteratorNode.checkHasNext()) {
                    executeNodes(iteratorNode.getNext());
                }
            }
        }
        
        log.info("Completed nested iteration: " + parentKey + ", processed " + 
                parentData.size() + " parent items");
    }
    
    /**
     * Execute nested levels recursively with support for multiple nested iterators
     */
    private void executeNestedLevels(List<NestedIterator> nestedIterators, 
                                    JsonObject parentData, String parentKey, 
                                    WorkflowNode iteratorNode) {
        // Sibling nested iterators are processed in list order, and each reads its array from the
        // same parent record.
        for (NestedIterator nested : nestedIterators) {
            String nestedKey = nested.getIteratorKey();
            String dataPath = nested.getDataPath();
            
            log.debug("Executing nested iterator: " + nestedKey + " at path: " + 
                     dataPath + ", parent: " + parentKey);
            
            // Extract nested data array from parent item using this nested iterator's dataPath
            List<JsonObject> nestedData = extractArrayData(parentData, dataPath);
            
            if (nestedData == null || nestedData.isEmpty()) {
                log.debug("No nested data found at path: " + dataPath + " for parent: " + parentKey);
                continue;
            }
            
            log.debug("Found " + nestedData.size() + " nested items for " + nestedKey);
            
            // Iterate over each nested item
            for (int j = 0; j < nestedData.size(); j++) {
                JsonObject nestedRecord = nestedData.get(j);
                
                // Store nested record with parent reference
                ruleAction.storeIteratorData(nestedKey, nestedRecord, j, parentKey);
                
                // Check if this nested iterator has its own nested iterators
                if (nested.hasNestedIterators()) {
                    log.debug("Recursively executing deeper nested iterators for: " + nestedKey);
                    executeNestedLevels(nested.getNestedIterators(), nestedRecord, nestedKey, iteratorNode);
                }
                
                // Execute the node at this nested level
                if (iteratorNode.checkHasNestedBranch()) {
                    executeNodes(iteratorNode.getNestedBranch());
                }
            }
        }
    }
    
    /**
     * Determine if an action should execute at the current location
     */
    private boolean shouldExecuteAction(Action action) {
        String actionType = action.getActionType();
        String actionSubType = action.getActionSubType();
        
        // Lookup and assistant actions can execute anywhere
        if ("lookup".equals(actionType) || "assistant".equals(actionType)) {
            return true;
        }
        
        switch (actionLocation) {
            case CALLER_LOC_INIT:
                // At form init only setFieldValue actions with the setFieldValueOnInit subtype
                // run; lookup and assistant are already accepted above.
                return "setFieldValue".equals(actionType) && 
                       "setFieldValueOnInit".equals(actionSubType);
                       
            case CALLER_LOC_VLD:
                return "errorMessage".equals(actionType);
                
            // Before an action, setFieldValue runs for any subtype other than setFieldValueOnInit,
            // including a null subtype.
            case CALLER_LOC_BEFORE_ACTION:
                return "setFieldValue".equals(actionType) &&
                       !"setFieldValueOnInit".equals(actionSubType);
                       
            case CALLER_LOC_BEFORE_LLM_CALL:
                return "setFieldValue".equals(actionType) ||
                       "abortLLMProcessing".equals(actionType);
                       
            case CALLER_LOC_AFTER_LLM_CALL:
                return "setFieldValue".equals(actionType) ||
                       "redirect".equals(actionType) ||
                       "writeRecord".equals(actionType);
                       
            // After a grid row, the gridAfterRowActions subtype allows email and smsText; any
            // other subtype allows only redirect.
            case CALLER_AFTER_ROW_PROCESSING:
                if ("gridAfterRowActions".equals(actionSubType)) {
                    return "email".equals(actionType) || "smsText".equals(actionType);
                } else {
                    return "redirect".equals(actionType);
                }
                
            // After-action and any unlisted location allow everything except errorMessage and
            // setFieldValue. In grid mode redirect is also refused, while email, for example,
            // still runs.
            case CALLER_LOC_AFTER_ACTION:
            default:
                if (isGrid && "redirect".equals(actionType)) {
                    return false;
                }
                return !"errorMessage".equals(actionType) && 
                       !"setFieldValue".equals(actionType);
        }
    }
    
    /**
     * Check if action type returns data
     */
    private boolean isDataReturningAction(String actionType) {
        // Each type listed here allows forEach in executeActionNode.
        return "lookup".equals(actionType) || 
               "assistant".equals(actionType) ||
               "api".equals(actionType);
    }
    
    /**
     * Load workflow from v2 file
     */
    public static WorkflowV2 loadWorkflow(String jsonFile) {
        // The cache key is the file name after the last separator, so entries are keyed by name
        // alone, not by directory.
        String jsonName = jsonFile.substring(jsonFile.lastIndexOf(File.separator) + 1);
        WorkflowV2 workflow = null;
        
        // The cache is consulted only in production; elsewhere the file is read and parsed on
        // every call.
        if (AppRuntimeProperties.isProduction()) {
            workflow = ConfigCache.getCacheWorkflowV2(jsonName);
            if (workflow != null) {
                log.debug("Loaded v2 workflow from cache: " + jsonName);
                return workflow;
            }
        }
        
        File file = new File(jsonFile);
        if (!file.exists()) {
            log.debug("V2 workflow file not found: " + jsonFile);
            return null;
        }
        
        try {
            String json = FileUtils.readFileToString(file, "UTF-8");
            
            Gson gson = new GsonBuilder().create();
            // The file is parsed as ApplicationMetadata, and the workflow is taken from that
            // object, not from the top level of the JSON.
            ApplicationMetadata appMetadata = gson.fromJson(json, ApplicationMetadata.class);
            
            if (appMetadata != null) {
                workflow = appMetadata.getWorkflow();
            }
            
            if (workflow != null) {
                // Only a non-null workflow is cached, so a file without one is read again on the
                // next call.
                if (AppRuntimeProperties.isProduction()) {
                    ConfigCache.setCacheWorkflowV2(jsonName, workflow);
                }
                log.info("Loaded v2 workflow: " + jsonName + " - " + workflow.getName());
            } else {
                log.debug("No v2 workflow found in: " + jsonName);
            }
        } catch (Exception e) {
            // Any read or parse failure gives null, which checkWorkflow treats the same as having
            // no workflow.
            log.error("Error loading v2 workflow from " + jsonFile, e);
            workflow = null;
        }
        
        return workflow;
    }
    
    /**
     * Takes the bare file name, the same key that loadWorkflow derives from the path.
     */
    public static void clearCache(String jsonName) {
        ConfigCache.removeCacheWorkflowV2(jsonName);
    }
    
    /**
     * Returns the RuleAction instance that this object also uses, so callers can read what was
     * stored during the run.
     */
    public RuleAction getRuleAction() {
        return ruleAction;
    }
    
    public RuleCondition getRuleCondition() {
        return ruleCondition;
    }
    
    public String getActionLocation() {
        return actionLocation;
    }
    
    public String getActionMode() {
        return actionMode;
    }
}

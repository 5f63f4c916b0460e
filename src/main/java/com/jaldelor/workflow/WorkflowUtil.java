package com.jaldelor.workflow;

import com.google.gson.Gson;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.FieldRet;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.workflow.status.Status;
import com.jaldelor.workflowv2.WorkflowUtilV2;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the rules-based (V1) and activities-based (V2) workflows for a caller location.
 */
public class WorkflowUtil {
  private static Logger log = LogManager.getLogger(WorkflowUtil.class);
  public static String WORKFLOW_JSON_FILE = ".json";
  public static String CALLER_ACT_ADD = "add";
  public static String CALLER_ACT_UPD = "update";
  public static String CALLER_ACT_DELETE = "delete";
  public static String CALLER_LOC_INIT = "initForm";
  public static String CALLER_AFTER_ROW_PROCESSING = "afterRowProcessing";
  public static String CALLER_LOC_VLD = "fldvalid";
  public static String CALLER_LOC_BEFORE_ACTION = "beforeAction";
  public static String CALLER_LOC_AFTER_ACTION = "afterAction";
  // Caller locations for AI assistant (LLM) calls
  public static String CALLER_LOC_BEFORE_LLM_CALL = "beforeLLMCall";
  public static String CALLER_LOC_AFTER_LLM_CALL = "afterLLMCall";
  
  // Rule location constants for LLM integration
  public static String RULE_LOC_BEFORE_LLM = "BeforeLLMCall";
  public static String RULE_LOC_AFTER_LLM = "AfterLLMCall";

  private HttpServletRequest request = null;
  private HttpServletResponse response = null;
  private PageAttrGrid attrmnt = null;
  private ServletContext context = null;
  private String lib = null;
  private Visitor visitor = null;

  private String objActionLocation = null;
  private String objActionMode = null;
  private String file = null;
  private RuleCondition ruleCondition = null;
  private RuleAction ruleAction = null;
  private FieldMnt row;
  private boolean isGrid;
  
  // Flag to track when we're inside a valid BeforeLLMCall rule context
  private boolean insideValidBeforeLLMCallRule = false;

  public WorkflowUtil(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, ServletContext context,
                      Visitor visitor, String actionLocation, String file, String lib, String actionMode) {
    this.request = request;
    this.response = response;
    this.attrmnt = attrmnt;
    this.context = context;
    this.visitor = visitor;

    this.objActionLocation = actionLocation;
    this.file = file;
    this.lib = lib;
    objActionMode = actionMode;

    // Create RuleAction with assistant flag being true if the location is beforeLLMCall or afterLLMCall
    boolean isAssistantInitiated = (CALLER_LOC_BEFORE_LLM_CALL.equals(actionLocation) || 
                                   CALLER_LOC_AFTER_LLM_CALL.equals(actionLocation));
    ruleAction = new RuleAction(request, response, attrmnt, context, lib, actionMode, isAssistantInitiated);
    ruleCondition = new RuleCondition(request, response, attrmnt, ruleAction, visitor);
  }

  public WorkflowUtil(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, ServletContext context,
                      Visitor visitor, String actionLocation, String file, String lib, String actionMode,
                      FieldMnt row, FieldMnt origRow) {
    this(request, response, attrmnt, context, visitor, actionLocation, file, lib, actionMode);
    this.row = row;
    // isGrid is set only by this constructor, and only grid instances carry a row and original
    // row.
    this.isGrid = true;
    
    ruleAction.setGrid(true);
    ruleAction.setRow(row);
    ruleAction.setOrigRow(origRow);
  }

  /**
   * This is the main work of this class.  The entry point from the servlet.
   */
  public String checkWorkflow() {
    // Execute both V1 (rules) and V2 (activities) workflows

    // V1 Workflow - Rules-based
    List<Rule> rules = rules(file);
    if (rules != null && rules.size() > 0) {
      log.debug("Executing V1 rules-based workflow");
      // Top-level rules are evaluated as the "then" branch. The result is not returned, because
      // errors reach the page through attrmnt.
      boolean conditionTrue = true;
      doRules(rules, conditionTrue, null);
    }

    // V2 Workflow - Activities-based
    try {
      WorkflowUtilV2 workflowV2 = null;
      if (isGrid) {
        // The original row is read back from ruleAction, because this class only passes it there.
        workflowV2 = new WorkflowUtilV2(request, response, attrmnt, context, visitor,
                                        objActionLocation, file, lib, objActionMode, row, ruleAction.getOrigRow());
      } else {
        workflowV2 = new WorkflowUtilV2(request, response, attrmnt, context, visitor,
                                        objActionLocation, file, lib, objActionMode);
      }
      String result = workflowV2.checkWorkflow();
      if (result != null) {
        return result; // If V2 has an error, return it
      }
    } catch (Exception e) {
      log.error("Error executing V2 workflow", e);
      // Don't fail the entire workflow if V2 fails
    }

    return null;
  }

  String doRules(List<Rule> rules, boolean conditionTrue, Action action) {
    return doRules(rules, conditionTrue, action, null);
  }
  
  String doRules(List<Rule> rules, boolean conditionTrue, Action action, String parentLocation) {
    for (Rule rule : rules) {

      // A null ifTrue counts as true. A rule runs only when ifTrue equals the parent's condition
      // result, so ifTrue false forms the else branch. Example: at the top level conditionTrue is
      // true, so a rule with ifTrue false is skipped.
      boolean ruleTrue = (rule.getIfTrue() == null) ? true : rule.getIfTrue();
      // If ruleTrue = true and conditionTrue = true, then skip the compare again, just perform the action
      // or if ruleTrue = false and conditionTrue = false, then drop down and do the action.
      // Else just skip - go on to the next rule...
      if ((ruleTrue && conditionTrue) || (!ruleTrue && !conditionTrue)) ; else {
        continue;
      }

      // Check if this rule has a condition looking for a recordcount with rows greater than one.
      // Like a rule defined at location beforeRetrieve, which has a condition with recordcount condition (greaterthan 0)
      // Do NOT loop through every row returned in that case.
      // Otherwise the rule is executed for each row returned.
      boolean doOncePerResultSet = ruleCondition.isCheckRecordCountCondition(rule.getConditions());
      // A lookup or assistant parent makes the rule run once per returned record. Each pass stores
      // a one-record list under the lookup key, and the full list is put back afterwards. A
      // record-count condition instead makes the rule run once against the whole result set.
      if (action != null && (action.getActionType().equals("lookup") || action.getActionType().equals("assistant")) && !doOncePerResultSet) {
        // a lookup action calls this.  If there a many rows, process one at a time.
        String lookupKey = ruleAction.getLookupKey(action.getLookup()); // Use the lookup target file name
        List<FieldRet> records = ruleAction.getLookupData(lookupKey);
        
        if (records != null && records.size() > 0) {
          // Messages from doRule are not checked in this per-record branch, so one record cannot
          // stop the others.
          for (FieldRet row : records) {
            // Process each record individually
            List<FieldRet> singleRecordList = new ArrayList<>();
            singleRecordList.add(row);
            ruleAction.storeLookupDataOneRow(lookupKey, singleRecordList);
            
            // Process the rule for this record
            doRule(rule, parentLocation);
          }
          // After processing all records, restore the original records list
          ruleAction.storeLookupDataOneRow(lookupKey, records);
        } else {
          // If no records but this is BeforeLLMCall, still process the rule
          if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL)) {
            log.info("BeforeLLMCall: Processing rule even though lookup returned no records");
            doRule(rule, parentLocation);
          }
        }
      } else {
        String msg = doRule(rule, parentLocation);
        // The first non-null message marks a form error on the page and stops the remaining rules
        // at this level.
        if (msg != null) {
          attrmnt.getAttr().setMessage(msg);
          attrmnt.setMessage(msg);
          attrmnt.hasFormError = true;
          break;
        }
      }
    } // End rules loop
    return null;
  }

  /**
   * This handles a rule.  It steps though all the Actions and determines
   * which actions should still be executed.
   * First it uses the actionType and the actionSubType to determine which
   * objActionLocation it should be executed in.
   */
  String doRule(Rule rule) {
    return doRule(rule, null);
  }

  String doRule(Rule rule, String parentLocation) {
    if (rule == null)
      return null;
    
    // Check if this rule should be executed based on its location compared to the current execution location
    if (!shouldExecuteRule(rule, parentLocation)) {
      return null;
    }
    
    // Special handling for nested rules within BeforeLLMCall context
    // When processing BeforeLLMCall and we encounter a rule that matches,
    // we need to maintain that context for all nested rules regardless of their location
    boolean wasInsideBeforeLLMCall = insideValidBeforeLLMCallRule;
    if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL) && 
        RULE_LOC_BEFORE_LLM.equals(rule.getLocation()) && 
        !insideValidBeforeLLMCallRule) {
      // This rule matches location and we're processing at BeforeLLMCall
      // Set the flag so nested rules execute
      insideValidBeforeLLMCallRule = true;
    }

    // Determine the effective location for processing nested rules
    // If the rule has no location, inherit from parent
    // If rule has its own location, that overrides the parent location
    String effectiveLocation = rule.getLocation();
    if (effectiveLocation == null && parentLocation != null) {
      effectiveLocation = parentLocation;
    }

    List<Action> actions = rule.getActions();
    List<Rule> rulesInRules = rule.getRules();
    // At initForm, fldvalid and beforeAction a rule is skipped unless some action anywhere in its
    // subtree has the matching type. This check comes after the location check and the flag
    // setting.
    boolean hasSetFieldInitActions = hasSetFieldInitAction(rule);
    if (objActionLocation.equals(CALLER_LOC_INIT) && !hasSetFieldInitActions)
      return null;
    boolean hasErrMsgInActions = hasErrMsgInRule(rule);
    if (objActionLocation.equals(CALLER_LOC_VLD) && !hasErrMsgInActions)
      return null;
    boolean hasSetFieldInActions = hasSetFieldValueInRule(rule);
    if (objActionLocation.equals(CALLER_LOC_BEFORE_ACTION) && !hasSetFieldInActions)
      return null;

    // Supports nested "if-then-else" structure inside of rules.
    boolean conditionTrue = checkCondition(rule.getConditions());
    if (actions != null) {
      for (Action act : actions) {
        // A null ifTrue counts as true. Actions with ifTrue false run only when the condition is
        // false.
        boolean actionTrue = (act.getIfTrue() == null) ? true : act.getIfTrue();
        if ((actionTrue && conditionTrue) || (!actionTrue && !conditionTrue)) ; else {
          continue;
        }

        boolean doIt = doThisAction(act);
        if (doIt)
          doAction(act, effectiveLocation);
      }
    }

    if (rulesInRules != null && rulesInRules.size() > 0) {
      // Nested rules are passed no action, so they run once, not once per lookup record.
      doRules(rulesInRules, conditionTrue, null, effectiveLocation);
    }

    // Restore the flag state when exiting this rule
    // Only restore it if it wasn't set before we entered this rule
    // This ensures the context is maintained for all nested rules
    if (insideValidBeforeLLMCallRule && !wasInsideBeforeLLMCall) {
      insideValidBeforeLLMCallRule = false;
    }

    return null;
  }

  /**
   * This applies the same then/else gating as doRules, without the per-record lookup handling and
   * without stopping on a message.
   */
  String doRules2(List<Rule> rules, boolean conditionTrue) {
    return doRules2(rules, conditionTrue, null);
  }
  
  String doRules2(List<Rule> rules, boolean conditionTrue, String parentLocation) {
    for (Rule rule : rules) {
      boolean ruleTrue = (rule.getIfTrue() == null) ? true : rule.getIfTrue();
      // If ruleTrue = true and conditionTrue = true, then skip the compare again, just perform the action
      // or if ruleTrue = false and conditionTrue = false, then drop down and do the action.
      // Else just skip - go on to the next rule...
      if ((ruleTrue && conditionTrue) || (!ruleTrue && !conditionTrue)) ; else {
        continue;
      }

      doRule(rule, parentLocation);
    }
    return null;
  }

  /**
   * Evaluates the conditions of a rule; no conditions means true.
   */
  boolean checkCondition(List<Condition> conditions) {
    // A rule with no conditions counts as true, so its then-actions always run.
    if (conditions == null || conditions.size() == 0)
      return true;
    
    // BeforeLLMCall conditions are processed like regular rules
    // as they control whether the assistant/LLM actions get executed
    if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL)) {
      // Both branches make the same call, so the location does not change the result.
      return ruleCondition.checkCondition(conditions);
    }
    
    return ruleCondition.checkCondition(conditions);
  }

  boolean doAction(Action action) {
    return doAction(action, null);
  }

  boolean doAction(Action action, String parentLocation) {
    log.info(attrmnt.getAttr().getApp() + "Do action: " + action.getName() + ", " + action.getActionType());
    log.info("Location is : " + objActionLocation);

    // ruleAction.doAction() will handle all actions
    ruleAction.doAction(action);

    List<Rule> rules = action.getRules();
    if (rules != null && rules.size() > 0) {
      if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL) || objActionLocation.equals(CALLER_LOC_AFTER_LLM_CALL)) {
        log.info("Processing " + rules.size() + " nested rules for " + action.getActionType() + 
                 " action in " + objActionLocation + " context");
      }
      boolean conditionTrue = true;
      // Pass the parent location on to the nested rules
      doRules(rules, conditionTrue, action, parentLocation);
    }
    // Always returns false, and callers ignore the result.
    return false;
  }

  boolean doThisAction(Action action) {
    String actionType = action.getActionType();
    String actionSubType = action.getActionSubType();

    // Lookup and assistant actions are data providers - only run them if something downstream would execute
    if (Objects.equals(actionType, "lookup") || Objects.equals(actionType, "assistant")) {
      return hasExecutableDownstreamActions(action);
    }
    
    if (objActionLocation.equals(CALLER_LOC_INIT)) {
      if (Objects.equals(actionType, "setFieldValue") &&
          Objects.equals(actionSubType, "setFieldValueOnInit")) ; else {
        return false;
      }
    }
    else if (objActionLocation.equals(CALLER_LOC_VLD)) {
      if (Objects.equals(actionType, "errorMessage")) ; else {
        return false;
      }
    }
    else if (objActionLocation.equals(CALLER_LOC_BEFORE_ACTION)) {
      if (Objects.equals(actionType, "setFieldValue") &&
          !Objects.equals(actionSubType, "setFieldValueOnInit")) ; else {
        return false;
      }
    }
    // this is grid processing of one row from a set of rows.
    else if (isGrid && objActionLocation.equals(CALLER_AFTER_ROW_PROCESSING)) {
      if (Objects.equals(actionSubType, "gridAfterRowActions")) { // On this sub-type only support email and sms actions.
        if (Objects.equals(actionType, "email") || Objects.equals(actionType, "smsText")) ; else {
          return false;
        }
      }
      else if (Objects.equals(actionType, "redirect")) ; else {
        return false;
      }
    }
    else if (objActionLocation.equals(CALLER_LOC_AFTER_LLM_CALL) || objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL)) {
      // Always process BeforeLLMCall and AfterLLMCall actions - rule location check happens in doRule()
      return true;
    }
    else {
      if (isGrid) {
        // No redirect operation in grid processing.
        if (Objects.equals(actionType, "redirect"))
          return false;
      }
      // For objActionMode actions:  addForm, updateForm, deleteForm
      if (Objects.equals(actionType, "errorMessage")) {
        return false;
      }
      else if (Objects.equals(actionType, "setFieldValue")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Fetch this library's rules json for later processing.
   * @param jsonFile String
   * @return List
   */
  List<Rule> rules(String jsonFile) {
    List<Rule> rules = new ArrayList<Rule>();
    ApplicationMetadata appMeta = appMeta(jsonFile);
    // No metadata yields an empty list. The metadata's own rules may be null, which is why
    // checkWorkflow checks for null as well as empty.
    if (appMeta == null)
      return rules;
    rules = appMeta.getRules();
    return rules;
  }

  public static Status appStatus(String jsonFile) {
    ApplicationMetadata appMeta = appMeta(jsonFile);
    // A missing file gives null, while a parse failure gives whatever status the empty metadata
    // holds.
    if (appMeta == null)
      return null;
    return appMeta.getStatus();
  }

  /**
   * Get app rules and status json information all in one.
   * @param jsonFile String
   * @return ApplicationMetadata
   */
  public static ApplicationMetadata appMeta(String jsonFile) {
    // Cache key (filename)
    String jsonName = jsonFile.substring(jsonFile.lastIndexOf(File.separator) + 1);

    ApplicationMetadata metadata = null;
    
    // Only use cache in production
    if (AppRuntimeProperties.isProduction()) {
      metadata = ConfigCache.getCacheMetadata(jsonName);
      if (metadata != null)
        return metadata;
    }
    
    // Cache miss in production or we're in dev, load from file system
    File file = new File(jsonFile);
    if (!file.exists())
      return null;

    try {
      String json = FileUtils.readFileToString(file, "UTF-8");
      Gson gson = new Gson();
      metadata = gson.fromJson(json, ApplicationMetadata.class);
      
      // Store in cache only in production
      if (AppRuntimeProperties.isProduction()) {
        ConfigCache.setCacheMetadata(jsonName, metadata);
      }
    }
    catch (Exception e) {
      // A read or parse failure yields an empty metadata object rather than null, and it is not
      // cached, so the next call tries the file again.
      metadata = new ApplicationMetadata(); // empty
    }
    return metadata;
  }
  
  /**
   * Checks whether the actions, or rules nested in them, contain an errorMessage action.
   * @param actions List
   * @return boolean
   */
  public static boolean hasErrMsgInActions(List<Action> actions) {
    // Both the action types and the rules nested under each action are searched, at any depth.
    if (actions == null)
      return false;
    for (Action act : actions) {
      String type = act.getActionType();
      if (Objects.equals(type, "errorMessage"))
        return true;
      List<Rule> rules = act.getRules();
      if (rules != null) {
        for (Rule rule : rules) {
          if (hasErrMsgInRule(rule))  // recursion down again
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the rule, its nested rules or its actions' rules contain an errorMessage action.
   * @param rule Rule
   * @return boolean
   */
  public static boolean hasErrMsgInRule(Rule rule) {
    // The rule must not be null. Nested rules are searched before the actions, which affects only
    // how soon the search stops, not the result.
    List<Action> actions = rule.getActions();
    List<Rule> rules = rule.getRules();

    if (actions == null && rules == null)
      return false;

    if (rules != null) {
      for (Rule rule1 : rules) {
        boolean hasErrorRule = hasErrMsgInRule(rule1);
        if (hasErrorRule)
          return true;
      }
    }

    if (actions != null) {
      for (Action act : rule.getActions()) {
        String type = act.getActionType();
        if (Objects.equals(type, "errorMessage"))
          return true;
        List<Rule> rules11 = act.getRules();
        if (rules11 != null) {
          for (Rule rule1 : rules11) {
            boolean hasErrorRule = hasErrMsgInRule(rule1);  // recursion down again
            if (hasErrorRule)
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the rule, its nested rules or its actions' rules contain a
   * setFieldValue action with sub-type setFieldValueOnInit.
   * @param rule Rule
   * @return boolean
   */
  public static boolean hasSetFieldInitAction(Rule rule) {
    // This matches only setFieldValue with sub-type setFieldValueOnInit, at any depth. This is the
    // test initForm uses to keep a rule.
    List<Action> actions = rule.getActions();
    List<Rule> rules = rule.getRules();

    if (actions == null && rules == null)
      return false;

    if (rules != null) {
      for (Rule rule1 : rules) {
        boolean hasErrorRule = hasSetFieldInitAction(rule1);
        if (hasErrorRule)
          return true;
      }
    }

    if (actions != null) {
      for (Action act : rule.getActions()) {
        String type = act.getActionType();
        String sub = act.getActionSubType();
        if (Objects.equals(type, "setFieldValue") && Objects.equals(sub, "setFieldValueOnInit"))
          return true;
        List<Rule> rules11 = act.getRules();
        if (rules11 != null) {
          for (Rule rule1 : rules11) {
            boolean hasErrorRule = hasSetFieldInitAction(rule1);  // recursion down again
            if (hasErrorRule)
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the rule, its nested rules or its actions' rules contain a setFieldValue action.
   * @param rule Rule
   * @return boolean
   */
  public static boolean hasSetFieldValueInRule(Rule rule) {
    // Any setFieldValue matches, whatever its sub-type, at any depth. This is the test
    // beforeAction uses to keep a rule.
    List<Action> actions = rule.getActions();
    List<Rule> rules = rule.getRules();

    if (actions == null && rules == null)
      return false;

    if (rules != null) {
      for (Rule rule1 : rules) {
        boolean hasSetFieldValueRule = hasSetFieldValueInRule(rule1);
        if (hasSetFieldValueRule)
          return true;
      }
    }

    if (actions != null) {
      for (Action act : rule.getActions()) {
        String type = act.getActionType();
        if (Objects.equals(type, "setFieldValue"))
          return true;
        List<Rule> rules11 = act.getRules();
        if (rules11 != null) {
          for (Rule rule1 : rules11) {
            boolean hasSetFieldValueRule = hasSetFieldValueInRule(rule1);  // recursion down again
            if (hasSetFieldValueRule)
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks the rule for setFieldValue actions, the same way as hasSetFieldValueInRule.
   * @param rule Rule
   * @return boolean
   */
  public static boolean isAssistantBeforeLLMCall(Rule rule) {
    List<Action> actions = rule.getActions();
    List<Rule> rules = rule.getRules();

    if (actions == null && rules == null)
      return false;

    // Deeper levels are searched with hasSetFieldValueInRule, so this gives the same result as
    // that method.
    if (rules != null) {
      for (Rule rule1 : rules) {
        boolean hasSetFieldValueRule = hasSetFieldValueInRule(rule1);
        if (hasSetFieldValueRule)
          return true;
      }
    }

    if (actions != null) {
      for (Action act : rule.getActions()) {
        String type = act.getActionType();
        if (Objects.equals(type, "setFieldValue"))
          return true;
        List<Rule> rules11 = act.getRules();
        if (rules11 != null) {
          for (Rule rule1 : rules11) {
            boolean hasSetFieldValueRule = hasSetFieldValueInRule(rule1);  // recursion down again
            if (hasSetFieldValueRule)
              return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Check if an action has any nested rules with executable actions.
   * This is used for data provider actions like lookup and assistant.
   * @param lookupAction The action to check (typically lookup or assistant type)
   * @return true if there are executable downstream actions
   */
  private boolean hasExecutableDownstreamActions(Action lookupAction) {
    List<Rule> nestedRules = lookupAction.getRules();
    // A lookup or assistant with no nested rules never runs.
    if (nestedRules == null || nestedRules.isEmpty()) {
      return false;
    }
    
    // Recursively check nested rules for executable actions
    return hasExecutableActionsInRules(nestedRules);
  }
  
  /**
   * Recursively checks if there are any executable actions in the given rules.
   */
  private boolean hasExecutableActionsInRules(List<Rule> rules) {
    // The list must not be null. Callers check before passing nested lists.
    for (Rule rule : rules) {
      // Check actions in this rule
      List<Action> actions = rule.getActions();
      if (actions != null) {
        for (Action action : actions) {
          // Nested data provider actions are checked through their own nested rules
          if (Objects.equals(action.getActionType(), "lookup") || 
              Objects.equals(action.getActionType(), "assistant")) {
            if (hasExecutableDownstreamActions(action)) {
              return true;
            }
          } else {
            // Use the same logic as doThisAction to check if this action would execute
            if (wouldActionExecute(action)) {
              return true;
            }
          }
          // Also check nested rules
          if (action.getRules() != null && hasExecutableActionsInRules(action.getRules())) {
            return true;
          }
        }
      }
      
      // Also check direct nested rules
      if (rule.getRules() != null && hasExecutableActionsInRules(rule.getRules())) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Check if an action would execute in the current execution context.
   * This replicates the logic from doThisAction() without actually executing.
   */
  private boolean wouldActionExecute(Action action) {
    // For BeforeLLMCall and AfterLLMCall contexts, all actions can execute
    if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL) || 
        objActionLocation.equals(CALLER_LOC_AFTER_LLM_CALL)) {
      return true;
    }
    
    String actionType = action.getActionType();
    String actionSubType = action.getActionSubType();
    
    if (objActionLocation.equals(CALLER_LOC_INIT)) {
      return Objects.equals(actionType, "setFieldValue") && 
             Objects.equals(actionSubType, "setFieldValueOnInit");
    } else if (objActionLocation.equals(CALLER_LOC_VLD)) {
      return Objects.equals(actionType, "errorMessage");
    } else if (objActionLocation.equals(CALLER_LOC_BEFORE_ACTION)) {
      return Objects.equals(actionType, "setFieldValue") && 
             !Objects.equals(actionSubType, "setFieldValueOnInit");
    } else if (isGrid && objActionLocation.equals(CALLER_AFTER_ROW_PROCESSING)) {
      if (Objects.equals(actionSubType, "gridAfterRowActions")) {
        return Objects.equals(actionType, "email") || Objects.equals(actionType, "smsText");
      } else {
        return Objects.equals(actionType, "redirect");
      }
    } else {
      // For other locations, redirect is OK unless in grid context
      if (isGrid && Objects.equals(actionType, "redirect")) {
        return false;
      }
      // setFieldValue and errorMessage are not executed in these contexts
      return !Objects.equals(actionType, "errorMessage") && 
             !Objects.equals(actionType, "setFieldValue");
    }
  }
  
  /**
   * Check if a rule should be executed based on its location and the current execution location.
   * 
   * @param rule The rule to check
   * @return true if the rule should be executed, false otherwise
   */
  private boolean shouldExecuteRule(Rule rule) {
    return shouldExecuteRule(rule, null);
  }
  
  private boolean shouldExecuteRule(Rule rule, String parentLocation) {
    String ruleLocation = rule.getLocation();
    
    // If the rule doesn't explicitly define a location and we have a parent location,
    // treat the rule as if it has the parent's location
    if (ruleLocation == null && parentLocation != null) {
      ruleLocation = parentLocation;
    }
    
    // Special handling for BeforeLLMCall context
    if (objActionLocation.equals(CALLER_LOC_BEFORE_LLM_CALL)) {
      // If we're already inside a valid BeforeLLMCall rule context, 
      // allow all nested rules to execute regardless of their location
      if (insideValidBeforeLLMCallRule) {
        return true;
      }
      // Otherwise, only process BeforeLLMCall rules
      return RULE_LOC_BEFORE_LLM.equals(ruleLocation);
    }
    
    // AfterLLMCall context - never execute BeforeLLMCall rules
    if (objActionLocation.equals(CALLER_LOC_AFTER_LLM_CALL)) {
      if (RULE_LOC_BEFORE_LLM.equals(ruleLocation)) {
        return false;
      }
      return ruleLocation == null || RULE_LOC_AFTER_LLM.equals(ruleLocation);
    }
    
    // Other contexts - execute rules with no location or AfterLLMCall location
    return ruleLocation == null || RULE_LOC_AFTER_LLM.equals(ruleLocation);
  }

  public static void main(String[] args) throws IOException {
    String file = "C:\\temp\\modified-workflow.json";  // target JSON to validate
    // This runs the add location with no request, response, page or context. Only code paths that
    // do not touch those objects can complete.
    WorkflowUtil ww = new WorkflowUtil(null, null, null, null, null, "add", file, "", "");
    ww.checkWorkflow();
  }
}

package com.jaldelor.airuntime.agent.util;

import com.jaldelor.airuntime.agent.Condition;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.http.CalcUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class for evaluating conditions in the agent engine
 */
public class ConditionEvaluator {
    private static final Logger log = Logger.getLogger(ConditionEvaluator.class);
    private final CalcUtil calcUtil = new CalcUtil();
    
    /**
     * Evaluate a list of conditions against the scope
     * @param conditions List of conditions to evaluate
     * @param scope Current scope with input values
     * @return Evaluation result
     */
    public boolean evaluateConditions(List<Condition> conditions, ScopeManager scope) {
        // A null or empty list counts as satisfied, so the result is true with nothing evaluated.
        if (conditions == null || conditions.isEmpty()) {
            return true;
        }

        log.debug("Evaluating " + conditions.size() + " conditions");

        boolean overallResult = true;
        int position = 0;
        
        for (Condition condition : conditions) {
            position++;
            boolean conditionResult = evaluateSingleCondition(condition, scope);
            
            // The first condition's andOr value is never used to combine results. Its own result
            // becomes the starting value.
            if (position == 1) {
                overallResult = conditionResult;
            } else {
                // Use andor field to determine how to combine with previous result
                String operator = condition.getAndOr();
                // Only "or", in any case, combines with OR. Null, blank or any other value
                // combines with AND.
                if ("or".equalsIgnoreCase(operator)) {
                    overallResult = overallResult || conditionResult;
                } else { // default to AND
                    overallResult = overallResult && conditionResult;
                }
            }
            
            log.debug("Condition result: " + conditionResult + 
                    " (operator: " + condition.getAndOr() + 
                    ", overall: " + overallResult + ")");
            
            // If every remaining operator is OR and the result is True, we can break early
            // If every remaining operator is AND (or no OR) and the result is False, we can break early
            if (remainingCannotChange(conditions, position, overallResult)) {
                // Conditions after the break are never evaluated, and their operators are never
                // read.
                break;
            }
        }
        
        log.debug("Final evaluation result: " + overallResult);
        return overallResult;
    }
    
    /**
     * Evaluate a single condition
     */
    private boolean evaluateSingleCondition(Condition condition, ScopeManager scope) {
        String field = condition.getField();
        String relation = condition.getRelation();
        String expectedValue = condition.getValue();
        
        // Get actual value from scope
        String actualValue = scope.getValue(field);
        
        log.debug("Evaluating: " + field + " " + relation + " " + expectedValue + 
                " (actual: " + actualValue + ")");
        
        // Handle null values
        if (actualValue == null) actualValue = "";
        // A missing scope value and a missing expected value both compare as the empty string.
        if (expectedValue == null) expectedValue = "";
        
        // Use CalcUtil for evaluation
        try {
            // Convert to lowercase for case-insensitive comparison
            actualValue = actualValue.toLowerCase().trim();
            // Both sides are lowercased and trimmed, so " Yes " matches "yes". The relation itself
            // is passed to comp unchanged.
            expectedValue = expectedValue.toLowerCase().trim();
            
            boolean result = calcUtil.comp(actualValue, relation, expectedValue);
            log.debug("CalcUtil evaluation result: " + result);
            return result;
        } catch (Exception e) {
            // Only CONTAINS or CT, in any case, falls back to a substring test on the already
            // normalised values. Any other relation fails when comp throws.
            log.error("Error evaluating condition: " + e.getMessage());
            // Fallback to basic evaluation
            if ("CONTAINS".equalsIgnoreCase(relation) || "CT".equalsIgnoreCase(relation)) {
                return actualValue.toLowerCase().trim().contains(expectedValue.toLowerCase().trim());
            }
            return false;
        }
    }
    
    /**
     * True when no condition from the given index on can change the current result
     */
    private boolean remainingCannotChange(List<Condition> conditions, int from, boolean current) {
        for (int i = from; i < conditions.size(); i++) {
            boolean isOr = "or".equalsIgnoreCase(conditions.get(i).getAndOr());
            if (isOr != current) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Evaluate exit conditions to determine if the workflow should terminate
     */
    public boolean evaluateExitConditions(List<Condition> exitConditions, ScopeManager scope) {
        // Same rules as evaluateConditions, so an empty or null exit list returns true.
        return evaluateConditions(exitConditions, scope);
    }
}

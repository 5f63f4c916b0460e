/*
 * Checks that a sub-agent's list of conditions, read from JSON by Gson, is combined strictly from
 * left to right, each condition's andOr joining it to the result so far.
 */
package com.jaldelor.airuntime.agent.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.airuntime.agent.Condition;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A sub-agent's conditions, as Gson reads them from the agent JSON, are joined left to right. */
class ConditionEvaluatorTest {

    private static List<Condition> conditions(String json) {
        // The TypeToken keeps the list's element type, so Gson builds Condition objects rather
        // than maps.
        return new Gson().fromJson(json, new TypeToken<List<Condition>>() {}.getType());
    }

    @Test
    void conditionsAreJoinedLeftToRight() {
        // Holds the field values that the conditions are compared against, and is released in
        // finally.
        ScopeManager scope = new ScopeManager("condition-evaluator-test", null, false);
        scope.setValue("status", "open");
        scope.setValue("priority", "high");
        ConditionEvaluator evaluator = new ConditionEvaluator();
        try {
            // false OR true
            assertTrue(evaluator.evaluateConditions(conditions(
                    "[{\"field\":\"status\",\"relation\":\"EQ\",\"value\":\"closed\"},"
                    + "{\"field\":\"priority\",\"relation\":\"EQ\",\"value\":\"high\",\"andOr\":\"OR\"}]"), scope));
            // true OR false, AND false
            assertFalse(evaluator.evaluateConditions(conditions(
                    "[{\"field\":\"status\",\"relation\":\"EQ\",\"value\":\"open\"},"
                    + "{\"field\":\"priority\",\"relation\":\"EQ\",\"value\":\"low\",\"andOr\":\"OR\"},"
                    + "{\"field\":\"status\",\"relation\":\"EQ\",\"value\":\"closed\",\"andOr\":\"AND\"}]"), scope));
        } finally {
            scope.cleanup();
        }
    }
}

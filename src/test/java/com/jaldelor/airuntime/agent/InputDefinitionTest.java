/*
 * Tests how InputDefinition.fromObject reads a sub-agent input given either as a map of properties
 * or as a plain string.
 */
package com.jaldelor.airuntime.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Sub-agent inputs as Gson reads them from the agent JSON; the dialog manager asks only for required ones. */
class InputDefinitionTest {

    @Test
    void readsObjectDefinitionWithRequiredFlagAndValues() {
        InputDefinition def = InputDefinition.fromObject(
                Map.of("description", "Customer number", "required", true, "values", List.of("A", "B")));
        assertTrue(def.isRequired());
        assertEquals("Customer number", def.getDescription());
        assertEquals(List.of("A", "B"), def.getValues());
        // The string true counts as required just as the boolean true does.
        assertTrue(InputDefinition.fromObject(Map.of("required", "true")).isRequired());
    }

    @Test
    void plainStringIsAnOptionalInputAndOtherValuesAreUnreadable() {
        // A plain string becomes the description of an optional input.
        InputDefinition def = InputDefinition.fromObject("Order date");
        assertEquals("Order date", def.getDescription());
        assertFalse(def.isRequired());
        // Null and a number both give no definition at all.
        assertNull(InputDefinition.fromObject(null));
        assertNull(InputDefinition.fromObject(42.0));
    }
}

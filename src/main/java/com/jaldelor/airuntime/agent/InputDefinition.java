/*
 * Turns one loosely typed input entry into an InputDefinition. The entry may be a String, a Map as
 * Gson leaves it, or an already built definition. Callers then read the description, required flag
 * and allowed values through the getters. Instances are only filled in by fromObject, since the
 * class has no setters.
 */
package com.jaldelor.airuntime.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Definition of one input of a sub-agent (an entry of SubAgent.inputs). Gson reads the inputs
 * as plain objects, so fromObject builds the definition from what was read.
 */
public class InputDefinition {

    private String description;
    private boolean required;
    private List<String> values;

    /**
     * Reads a definition from a JSON object with "description", "required" (true or "true") and
     * "values" (a list of allowed values); a plain string is taken as the description
     * of an optional input. Returns null for anything else.
     */
    public static InputDefinition fromObject(Object obj) {
        if (obj instanceof InputDefinition) {
            return (InputDefinition) obj;
        }
        InputDefinition def = new InputDefinition();
        if (obj instanceof String) {
            def.description = (String) obj;
            return def;
        }
        if (!(obj instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) obj;
        Object description = map.get("description");
        if (description != null) {
            def.description = description.toString();
        }
        Object required = map.get("required");
        // Any value whose text trims to "true" in any letter case counts, so true, "TRUE" and "
        // true " all make the input required. A missing key or any other text leaves it optional.
        def.required = required != null && Boolean.parseBoolean(required.toString().trim());
        Object values = map.get("values");
        // A values entry that is not a list is ignored and leaves values null. Each element is
        // kept as its String.valueOf text, so null becomes "null" and a number read by Gson as a
        // double, such as 1, becomes "1.0".
        if (values instanceof List) {
            def.values = new ArrayList<>();
            for (Object value : (List<?>) values) {
                def.values.add(String.valueOf(value));
            }
        }
        return def;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getValues() {
        return values;
    }
}

/*
 * Converts REST request inputs into one flat Hashtable of strings, where a field name maps to its
 * value and "rls_" plus the field name maps to a relation code. Request bodies, OData options and
 * plain query parameters each have an entry point, and every value passes through
 * FieldSecurity.clean keyed by its field name. A $filter goes through parseODataFilter, which
 * splits it into conditions. parseODataCondition then sends each one to the function, in-list or
 * binary parser, and each parser writes a value/relation pair. Because keys are unique, a later
 * condition or a later call for the same field replaces the earlier pair.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.http.security.FieldSecurity;

import jakarta.ws.rs.core.MultivaluedMap;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParameterProcessor {
    
    private static final Logger log = LogManager.getLogger(ParameterProcessor.class);

    
    /**
     * Convert request body parameters to Application parameters Hashtable
     * Cleans values using FieldSecurity
     * 
     * @param requestData The request body as a Map
     * @return Hashtable containing all parameters from request with cleaned values
     */
    public static Hashtable<String, String> convertRequestToParams(Map<String, Object> requestData) {
        // Hashtable forbids null keys and values, so every stored value is a non-null string.
        Hashtable<String, String> parms = new Hashtable<>();
        
        if (requestData != null) {
            for (Map.Entry<String, Object> entry : requestData.entrySet()) {
                // Null entries are skipped before toString; non-string values are stringified
                // first, e.g. Integer 5 becomes "5".
                if (entry.getValue() != null) {
                    String key = entry.getKey();
                    String value = entry.getValue().toString();
                    // Sanitize value using field name for context-aware sanitization
                    value = FieldSecurity.clean(key, value);
                    parms.put(key, value);
                }
            }
        }
        
        return parms;
    }
    
    /**
     * Build query parameters for standard OData operations
     * Cleans search parameter using FieldSecurity
     * 
     * @param filter OData $filter clause
     * @param orderBy OData $orderby clause
     * @param select OData $select clause
     * @param top Number of records to return
     * @param skip Number of records to skip
     * @param searchTerm Global search term
     * @return Hashtable containing all parameters with cleaned values
     */
    public static Hashtable<String, String> buildQueryParameters(String filter, String orderBy, String select,
                                                                  int top, int skip, String searchTerm) {
        Hashtable<String, String> parms = new Hashtable<>();
        
        // Parse filter if provided
        if (filter != null && !filter.trim().isEmpty()) {
            // Filter-derived pairs go into the same table as the paging and ordering keys.
            parseODataFilter(filter, parms);
        }
        
        // Add ordering
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            parms.put("$orderby", orderBy);
        }
        
        // Add field selection
        if (select != null && !select.trim().isEmpty()) {
            parms.put("$select", select);
        }
        
        // Add paging
        parms.put("$top", String.valueOf(top));
        parms.put("$skip", String.valueOf(skip));
        
        // Add search term
        if (searchTerm != null && !searchTerm.trim().isEmpty()) {
            // The search term is cleaned under the fixed context name "search", not a field name.
            String cleanedSearchTerm = FieldSecurity.clean("search", searchTerm);
            parms.put("search", cleanedSearchTerm);
        }
        
        return parms;
    }
    
    /**
     * Add legacy parameters that were previously in URL query string
     * This maintains backward compatibility with existing query parameters
     * Delegates to FieldSecurity for cleaning values
     * 
     * @param parms Hashtable to add parameters to
     * @param queryParams URL query parameters from request
     * @param model AppModel with field definitions
     */
    public static void addLegacyFilterParameters(Hashtable<String, String> parms, 
                                                 MultivaluedMap<String, String> queryParams, 
                                                 AppModel model) {
        
        // Add field-specific filter parameters
        if (model != null && model.getFields() != null) {
            // Only fields in model.getFields() are looked up here; other names are handled by the
            // rls_ sweep below or ignored.
            for (JField field : model.getFields()) {
                String fieldName = field.getName();
                
                // Check for field value parameter
                List<String> fieldValues = queryParams.get(fieldName);
                if (fieldValues != null && !fieldValues.isEmpty()) {
                    // Only the first value of a repeated parameter is used, e.g. ?CUST=1&CUST=2
                    // stores "1"; blank values are ignored.
                    String value = fieldValues.get(0);
                    if (value != null && !value.trim().isEmpty()) {
                        // Sanitize value using field name for context-aware sanitization
                        value = FieldSecurity.clean(fieldName, value);
                        // put replaces any value already in parms, so a query-string value wins
                        // over a pair parsed earlier from $filter for the same field.
                        parms.put(fieldName, value);
                    }
                }
                
                // Check for relation parameter (rls_FieldName)
                String relationKey = "rls_" + fieldName;
                List<String> relationValues = queryParams.get(relationKey);
                if (relationValues != null && !relationValues.isEmpty()) {
                    String relation = relationValues.get(0);
                    if (relation != null && !relation.trim().isEmpty()) {
                        relation = FieldSecurity.clean(relationKey, relation);
                        parms.put(relationKey, relation);
                    }
                }
            }
        }
        
        // Add any other rls_ parameters that might not be tied to model fields
        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("rls_") && !parms.containsKey(key)) {
                // Handle rls_ parameters not covered by field-specific loop
                List<String> values = entry.getValue();
                if (values != null && !values.isEmpty()) {
                    String value = values.get(0);
                    if (value != null && !value.trim().isEmpty()) {
                        value = FieldSecurity.clean(key, value);
                        parms.put(key, value);
                    }
                }
            }
        }
    }
    
    /**
     * Parse basic OData $filter syntax into MPower parameters
     * Sanitizes values using field-aware FieldSecurity
     * 
     * Supports:
     * - eq, ne, gt, ge, lt, le operators
     * - contains() and startswith() functions (mapped to CT and SW)
     * - in operator for multiple values (mapped to LS)
     * 
     * @param filter The OData filter string
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataFilter(String filter, Hashtable<String, String> parms) {
        try {
            // Split on 'and' to handle multiple conditions
            String[] conditions = filter.split("\\s+and\\s+");
            
            for (String condition : conditions) {
                parseODataCondition(condition.trim(), parms);
            }
            
        } catch (Exception e) {
            // Pairs written before the exception stay in parms alongside $filter_raw.
            log.warn("Error parsing OData filter: " + filter, e);
            // If parsing fails, store the raw filter
            parms.put("$filter_raw", filter);
        }
    }
    
    /**
     * Parse individual condition from OData filter
     * 
     * @param condition Single condition from filter
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataCondition(String condition, Hashtable<String, String> parms) {
        condition = condition.trim();
        
        // Check for functions like contains() or startswith()
        if (condition.contains("(") && !condition.matches("(?is)[^\\s(]+\\s+in\\s+\\(.*\\)")) {
            parseODataFunction(condition, parms);
        } else if (condition.toLowerCase().contains(" in ")) {
            // Handle 'in' operator for multiple values (maps to LS in MPower)
            parseODataInOperation(condition, parms);
        } else {
            // Handle standard binary operations (eq, ne, gt, ge, lt, le)
            parseODataBinaryOperation(condition, parms);
        }
    }
    
    /**
     * Parse OData function calls like contains() and startswith()
     * 
     * @param condition Function call string
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataFunction(String condition, Hashtable<String, String> parms) {
        // Prefix checks are case-sensitive, and any other function name writes nothing and logs
        // nothing.
        if (condition.startsWith("contains(")) {
            parseODataFunctionCall(condition, "contains", "CT", parms);
        } else if (condition.startsWith("startswith(")) {
            parseODataFunctionCall(condition, "startswith", "SW", parms);
        }
    }
    
    /**
     * Parse contains() or startswith() function calls
     * 
     * @param condition Function call string
     * @param functionName Function name ("contains" or "startswith")
     * @param relationCode MPower relation code (CT for contains, SW for startswith)
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataFunctionCall(String condition, String functionName, String relationCode, 
                                             Hashtable<String, String> parms) {
        try {
            int start = condition.indexOf('(');
            // lastIndexOf keeps inner parentheses inside the value, and the split limit of 2 keeps
            // commas in the value, e.g. contains(Name,'a,b') stores Name=a,b with rls_Name=CT.
            int end = condition.lastIndexOf(')');
            if (start >= 0 && end > start) {
                String content = condition.substring(start + 1, end);
                String[] parts = content.split(",", 2);
                if (parts.length >= 2) {
                    String field = parts[0].trim();
                    String value = parts[1].trim();
                    value = removeQuotes(value);
                    // Clean the value using field-aware sanitization
                    value = FieldSecurity.clean(field, value);
                    parms.put(field, value);
                    parms.put("rls_" + field, relationCode);
                }
            }
        } catch (Exception e) {
            log.warn("Error parsing OData function: " + condition, e);
        }
    }
    
    /**
     * Parse OData 'in' operation
     * Maps OData 'in (value1, value2)' to MPower LS relation with space-delimited value
     * 
     * @param condition Condition containing 'in' operator
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataInOperation(String condition, Hashtable<String, String> parms) {
        try {
            // The "in" here is matched in lowercase only; if the split does not yield two parts,
            // nothing is stored.
            String[] parts = condition.split("\\s+in\\s+", 2);
            if (parts.length == 2) {
                String field = parts[0].trim();
                String valueList = parts[1].trim();
                
                // Remove parentheses and split values
                if (valueList.startsWith("(") && valueList.endsWith(")")) {
                    valueList = valueList.substring(1, valueList.length() - 1);
                    // Example: Status in ('A', 'B') has each item trimmed and unquoted, then
                    // joined as "A B" with relation LS.
                    String[] values = valueList.split(",");
                    
                    // Clean and join values with space delimiter for LS
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < values.length; i++) {
                        if (i > 0) sb.append(" ");
                        sb.append(removeQuotes(values[i].trim()));
                    }
                    String listValue = sb.toString();
                    // Clean the list value using field-aware sanitization
                    listValue = FieldSecurity.clean(field, listValue);
                    
                    parms.put(field, listValue);
                    parms.put("rls_" + field, "LS"); // MPower "list selection" relation
                }
            }
        } catch (Exception e) {
            log.warn("Error parsing OData in operation: " + condition, e);
        }
    }
    
    /**
     * Parse standard OData binary operations
     * Handles: eq, ne, gt, ge, lt, le
     * 
     * @param condition Binary operation condition
     * @param parms Hashtable to add parameters to
     */
    public static void parseODataBinaryOperation(String condition, Hashtable<String, String> parms) {
        try {
            // Map OData operators to MPower relation codes
            String[][] operatorMap = {
                {" eq ", "EQ"},  // Equal to
                {" ne ", "NE"},  // Not equal to
                {" gt ", "GT"},  // Greater than
                {" ge ", "GE"},  // Greater than or equal to
                {" lt ", "LT"},  // Less than
                {" le ", "LE"}   // Less than or equal to
            };
            
            for (String[] mapping : operatorMap) {
                String odataOp = mapping[0];
                String mpowerCode = mapping[1];
                
                if (condition.toLowerCase().contains(odataOp)) {
                    // Match the operator case-insensitively but keep the case of field and value
                    String[] parts = condition.split("(?i)" + odataOp, 2);
                    if (parts.length == 2) {
                        String field = parts[0].trim();
                        String value = parts[1].trim();
                        value = removeQuotes(value);
                        // Clean the value using field-aware sanitization
                        value = FieldSecurity.clean(field, value);
                        
                        parms.put(field, value);
                        parms.put("rls_" + field, mpowerCode);
                        return;
                    }
                }
            }
            // A condition with no known operator is only logged; nothing, not even $filter_raw, is
            // stored for it.
            log.warn("Unrecognized OData condition format: " + condition);
            
        } catch (Exception e) {
            log.warn("Error parsing OData binary operation: " + condition, e);
        }
    }
    
    /**
     * Remove single or double quotes from string value
     * OData strings in filters are often quoted: 'value' or "value"
     * 
     * @param value String to remove quotes from
     * @return String without quotes, trimmed
     */
    public static String removeQuotes(String value) {
        // Null becomes an empty string, so callers never get null back.
        if (value == null) return "";
        
        value = value.trim();
        // Single quotes are stripped first, then double quotes, so "'\"x\"'" becomes x; the length
        // check leaves a lone quote character alone.
        if (value.startsWith("'") && value.endsWith("'") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        
        return value;
    }
}

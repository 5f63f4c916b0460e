/*
 * Stateless helpers that shape web-service results: FieldMnt records become JSON-ready maps
 * through GenericField.toJsonObject, status strings map to HTTP codes, and error envelopes get a
 * status and timestamp. No method keeps state between calls.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.pgm.GenericWebServiceProgram;
import com.jaldelor.mnt.FieldMnt;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseTransformer {

    /**
     * Transform a list of FieldMnt objects into JSON-friendly maps
     */
    public static List<Map<String, Object>> transformFieldsForJson(List<FieldMnt> fields) {
        return transformFieldsForJson(fields, false);
    }

    /**
     * Transform a list of FieldMnt objects into JSON-friendly maps
     */
    public static List<Map<String, Object>> transformFieldsForJson(List<FieldMnt> fields, boolean includeRawData) {
        List<Map<String, Object>> jsonFields = new ArrayList<>();
        // Entries that are not GenericField are dropped, so the result may be shorter than the
        // input; an empty input gives an empty list.
        for (FieldMnt field : fields) {
            if (field instanceof GenericField) {
                jsonFields.add(((GenericField) field).toJsonObject(includeRawData));
            }
        }
        return jsonFields;
    }
    
    /**
     * Transform a single FieldMnt object into JSON-friendly map
     */
    public static Map<String, Object> transformFieldForJson(FieldMnt field) {
        if (field instanceof GenericField) {
            return ((GenericField) field).toJsonObject();
        }
        // Returns an empty map, never null, for other FieldMnt types.
        return new HashMap<>();
    }
    
    /**
     * Determine HTTP status code based on operation result
     */
    public static int determineHttpStatus(String status, String operation) {
        // Example: "success" with "create" gives 201 and with "update" gives 200; a null or
        // unknown status falls through to 500.
        if ("success".equals(status)) {
            return "create".equals(operation) ? 201 : 200;
        }
        if ("validation_error".equals(status)) {
            return 400; // Bad Request
        }
        if ("not_found".equals(status)) {
            return 404; // Not found
        }
        if ("conflict".equals(status)) {
            return 409; // Conflict
        }
        return 500; // Internal Server Error
    }
    
    /**
     * Create an error response
     */
    public static GenericWebServiceProgram.EnhancedResponseJson<Object> createErrorResponse(String error, int httpStatus) {
        GenericWebServiceProgram.EnhancedResponseJson<Object> response = new GenericWebServiceProgram.EnhancedResponseJson<>("error", error, null);
        response.setHttpStatus(httpStatus);
        // Instant.toString gives an ISO-8601 UTC timestamp.
        response.setTimestamp(Instant.now().toString());
        return response;
    }
    
    /**
     * Get human-readable description for action
     */
    public static String getActionDescription(String action) {
        // Only the first letter counts, case-insensitively, so "a", "ADD" and "Amend" all give
        // "Add"; action must not be null.
        if (action.toUpperCase().startsWith("A")) return "Add";
        if (action.toUpperCase().startsWith("U")) return "Update";
        if (action.toUpperCase().startsWith("D")) return "Delete";
        return "Action";
    }
}

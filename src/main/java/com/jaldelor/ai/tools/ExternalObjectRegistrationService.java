package com.jaldelor.ai.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.utils.DataModelUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service for parsing external object definitions from Java code and registering them with M-Power
 */
public class ExternalObjectRegistrationService {

    private static final Logger log = LogManager.getLogger(ExternalObjectRegistrationService.class);
    private static final Gson gson = new Gson();

    /**
     * Parses external object definition from JSON string
     * 
     * @param definitionJson The JSON string containing the external object definition
     * @return Map containing the parsed definition, or null if parsing fails
     */
    public static Map<String, Object> parseDefinitionJson(String definitionJson) {
        if (definitionJson == null || definitionJson.trim().isEmpty()) {
            log.warn("Definition JSON is null or empty");
            return null;
        }
        
        try {
            // Gson turns JSON numbers in an untyped map into Double. Callers therefore read only
            // string and list values from the result.
            Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> definition = gson.fromJson(definitionJson, mapType);
            log.info("Parsed external object definition from JSON");
            return definition;
        } catch (Exception e) {
            log.error("Error parsing definition JSON: {}", e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Parses external object definition from Java code
     * Looks for a JSON comment block containing the definition
     * 
     * @param javaCode The Java code to parse
     * @return Map containing the parsed definition, or null if parsing fails
     */
    public static Map<String, Object> parseExternalObjectDefinition(String javaCode) {
        if (javaCode == null || javaCode.isEmpty()) {
            log.warn("Java code is null or empty");
            return null;
        }
        
        try {
            // Pattern to match the JSON definition in a comment block
            // Look for content between /**** and ***** with External Object Definition and ```json markers
            Pattern pattern = Pattern.compile(
                "/\\*{4}[\\s\\S]*?External Object Definition[\\s\\S]*?```json\\s*\\{([\\s\\S]*?)\\}\\s*```[\\s\\S]*?\\*{5}/",
                Pattern.CASE_INSENSITIVE
            );
            
            // The block must open with a slash and at least four asterisks and close with five
            // asterisks and a slash. Matching is case-insensitive, and the lazy quantifiers mean
            // only the first such block is used. The capture ends at the first closing brace that
            // is followed only by whitespace and the closing fence, so nested objects are kept.
            Matcher matcher = pattern.matcher(javaCode);
            
            if (matcher.find()) {
                // Restores the outer braces the regex excluded. For example, a fenced
                // {"className":"X"} captures "className":"X", which becomes {"className":"X"}
                // again.
                String jsonContent = "{" + matcher.group(1).trim() + "}";
                log.info("Found external object definition JSON: {}", jsonContent);
                
                // Parse JSON into Map using Gson
                Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
                return gson.fromJson(jsonContent, mapType);
            }
            
            log.warn("No external object definition found in Java code");
            return null;
            
        } catch (Exception e) {
            log.error("Error parsing external object definition: {}", e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Registers an external object with M-Power by writing its definition and parameters to the object tables
     * 
     * @param definitionJson The JSON string containing the external object definition
     * @param lib The library where the external object should be registered
     * @param datasource The datasource name
     * @return Success message or error message
     */
    public static String registerExternalObject(String definitionJson, String lib, String datasource) {
        try {
            // Parse the definition JSON
            Map<String, Object> definition = parseDefinitionJson(definitionJson);
            
            if (definition == null) {
                return "Failed to parse external object definition from JSON. Please ensure the definition is properly formatted.";
            }
            
            // Extract definition components
            String className = (String) definition.get("className");
            String method = (String) definition.get("method");
            String description = (String) definition.get("description");
            // "parameters" must be a JSON array of objects or absent. Any other type makes this
            // cast throw, which the catch below turns into a failure message.
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> parameters = (List<Map<String, Object>>) definition.get("parameters");
            
            // Validate required fields
            if (className == null || className.isEmpty()) {
                return "Class name is required in the external object definition";
            }
            
            if (method == null || method.isEmpty()) {
                return "Method name is required in the external object definition";
            }
            
            // Build object name and method signature
            String methodSignature = buildMethodSignature(method, parameters);
            // The object is keyed by the bare class name alone. Registering the same class name
            // again, even for another library, updates the same row.
            String objectName = className;
            
            // Step 1: Register the object definition
            registerObjectDefinition(objectName, className, methodSignature, description, lib, datasource);
            
            // Step 2: Register all parameters
            if (parameters != null && !parameters.isEmpty()) {
                // Stored parameters are replaced only when the definition lists some. An empty or
                // missing list leaves any rows already stored for the object untouched.
                registerObjectParameters(objectName, parameters, datasource);
            }
            
            log.info("Successfully registered external object: {}", objectName);
            // The count is the size of the list, including entries skipped for having no name.
            return "External object '" + objectName + "' has been successfully registered to M-Power with " + 
                   (parameters != null ? parameters.size() : 0) + " parameter(s).";
            
        } catch (Exception e) {
            log.error("Error registering external object: {}", e.getMessage(), e);
            return "Failed to register external object: " + e.getMessage();
        }
    }
    
    /**
     * Builds the method signature from the method name; the parameters are not part of it
     */
    private static String buildMethodSignature(String methodName, List<Map<String, Object>> parameters) {
        // The result is always name(pValue), e.g. "run" gives "run(pValue)".
        StringBuilder signature = new StringBuilder(methodName);
        signature.append("(pValue"); // Always pValue as the only parameter

        
        signature.append(")");
        return signature.toString();
    }
    
    /**
     * Registers the object definition by inserting into MRCOBJ01 table
     */
    private static void registerObjectDefinition(String objectName, String className, String methodSignature, 
                                                 String description, String lib, String datasource) {
        try {
            // Check if object already exists
            String checkSql = "SELECT COUNT(*) FROM MRCAPPLLIB.MRCOBJ01 WHERE OBJNAM = ?";
            Integer count = DataModelUtil.getJdbcTpl(datasource).queryForObject(checkSql, Integer.class, objectName);
            
            // Get next OBJRSQ value
            String maxSeqSql = "SELECT MAX(OBJRSQ) FROM MRCAPPLLIB.MRCOBJ01";
            Integer maxSeq = DataModelUtil.getJdbcTpl(datasource).queryForObject(maxSeqSql, Integer.class);
            // New rows take the table's highest OBJRSQ plus 10, or 10 when the table is empty. For
            // example, a maximum of 120 gives 130.
            int nextSeq = (maxSeq == null ? 0 : maxSeq) + 10;
            
            // Build OBJCLS as library.className
            String objCls = lib + "." + className;
            
            // An update rewrites only OBJDSC, OBJTYP, OBJCLS and OBJMTD, so the existing OBJRSQ
            // and other columns are kept. OBJCLS is lib.className, e.g. "MYLIB" and "Calc" give
            // "MYLIB.Calc".
            if (count != null && count > 0) {
                // Update existing record
                String updateSql = "UPDATE MRCAPPLLIB.MRCOBJ01 SET OBJDSC = ?, OBJTYP = ?, OBJCLS = ?, OBJMTD = ? WHERE OBJNAM = ?";
                DataModelUtil.getJdbcTpl(datasource).update(updateSql, description, "M", objCls, methodSignature, objectName);
                log.info("Updated existing external object: {}", objectName);
            } else {
                // Insert new record
                String insertSql = "INSERT INTO MRCAPPLLIB.MRCOBJ01 (OBJNAM, OBJDSC, OBJPGM, OBJLIB, OBJPRM, OBJWAV, " +
                                  "OBJRSQ, OBJMOD, OBJSRV, OBJTYP, OBJPKG, OBJCLS, OBJMTD, OBJCLP) " +
                                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                DataModelUtil.getJdbcTpl(datasource).update(insertSql,
                    objectName,           // OBJNAM
                    description,          // OBJDSC
                    "",                   // OBJPGM (empty for external objects)
                    "",                   // OBJLIB (empty for external objects)
                    null,                 // OBJPRM (null for external objects)
                    "",                   // OBJWAV (empty)
                    nextSeq,              // OBJRSQ
                    "",                   // OBJMOD (empty)
                    "",                   // OBJSRV (empty)
                    "M",                  // OBJTYP
                    "",                   // OBJPKG (empty)
                    objCls,                 // OBJCLS
                    methodSignature,      // OBJMTD
                    ""                    // OBJCLP (empty)
                );
                log.info("Inserted new external object: {}", objectName);
            }
        } catch (Exception e) {
            log.error("Error registering object definition: {}", e.getMessage(), e);
            // Rethrown so that registerExternalObject reports the failure and the parameter step
            // never runs for this object.
            throw new RuntimeException("Failed to register object definition: " + e.getMessage(), e);
        }
    }
    
    /**
     * Registers all parameters by inserting into MRCOBJ03 table
     */
    private static void registerObjectParameters(String objectName, List<Map<String, Object>> parameters, String datasource) {
        try {
            // First, delete existing parameters for this object to avoid duplicates
            String deleteSql = "DELETE FROM MRCAPPLLIB.MRCOBJ03 WHERE OBJNAM = ?";
            // Deleting first makes the stored parameters match the new definition exactly, with no
            // leftovers from an earlier registration.
            DataModelUtil.getJdbcTpl(datasource).update(deleteSql, objectName);
            log.info("Cleared existing parameters for object: {}", objectName);
            
            // Insert all parameters
            String insertSql = "INSERT INTO MRCAPPLLIB.MRCOBJ03 (OBJNAM, OBJPNM, OBJPDS, OBJLEN, OBJDEC, " +
                              "OBJREQ, OBJDFT, OBJPSQ, OBJPRQ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            // OBJPSQ runs 1, 2, 3 and OBJPRQ runs 10, 20, 30 over the stored parameters only.
            // Skipped entries advance neither counter, so numbering has no gaps.
            int psq = 1; // Parameter sequence number
            int prq = 10; // OBJPRQ sequence (increments by 10)
            
            for (Map<String, Object> param : parameters) {
                // Each attribute must be a JSON string or absent. A boolean "required", for
                // example, makes its cast throw and aborts the remaining parameters.
                String parmName = (String) param.get("parmName");
                String parmDescription = (String) param.get("parmDescription");
                String parmType = (String) param.get("parmType");
                String required = (String) param.get("required");
                
                // Skip parameters with missing values
                if (parmName == null || parmName.isEmpty()) {
                    log.warn("Skipping parameter with missing name");
                    continue;
                }
                
                // Determine length and decimals based on type
                int length = 999;
                String decimals = "";
                
                // Only "number", in any case, gets length 15 with decimals "0". Every other or
                // missing type is stored with length 999 and empty decimals.
                if ("number".equalsIgnoreCase(parmType)) {
                    length = 15;
                    decimals = "0";
                }
                
                // Convert required flag
                String reqFlag = "N";
                // Only "Y" or "yes", in any case, mark a parameter as required. Anything else,
                // including an absent value, is stored as N.
                if (required != null && (required.equalsIgnoreCase("Y") || required.equalsIgnoreCase("yes"))) {
                    reqFlag = "Y";
                }
                
                DataModelUtil.getJdbcTpl(datasource).update(insertSql,
                    objectName,           // OBJNAM
                    parmName,             // OBJPNM
                    parmDescription,      // OBJPDS
                    length,               // OBJLEN
                    decimals,             // OBJDEC
                    reqFlag,              // OBJREQ
                    "",                   // OBJDFT (empty)
                    psq,                  // OBJPSQ
                    prq                   // OBJPRQ
                );
                
                log.info("Registered parameter: {} for object: {}", parmName, objectName);
                
                psq++;
                prq += 10;
            }
            
        } catch (Exception e) {
            log.error("Error registering object parameters: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to register object parameters: " + e.getMessage(), e);
        }
    }
}

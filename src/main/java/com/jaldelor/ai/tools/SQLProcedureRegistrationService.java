package com.jaldelor.ai.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.ai.systemprompts.SQLProcedurePromptBuilder;
import com.jaldelor.api.utils.DataModelUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service class for parsing and registering SQL procedure definitions to the M-Power repository
 */
public class SQLProcedureRegistrationService {
    
    private static final Logger log = LogManager.getLogger(SQLProcedureRegistrationService.class);
    /**
     * Gson instances are thread-safe, so one shared instance serves all static calls.
     */
    private static final Gson gson = new Gson();
    
    /**
     * Parse a SQL procedure definition from JSON into a Map
     * 
     * @param definitionJson - The SQL procedure definition in JSON format
     * @return The parsed definition, or null if the JSON is empty or invalid
     */
    public static Map<String, Object> parseDefinitionJson(String definitionJson) {
        // Blank input returns null, which registerSQLProcedure reports as a parse failure.
        if (definitionJson == null || definitionJson.trim().isEmpty()) {
            log.warn("Definition JSON is null or empty");
            return null;
        }
        
        try {
            // Parse the JSON into a Map
            Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
            // Gson maps JSON objects to Map, arrays to List and numbers to Double here; callers
            // cast selected values to String, so those must be JSON strings. The literal null also
            // yields null.
            Map<String, Object> definition = gson.fromJson(definitionJson, mapType);
            log.info("Parsed SQL procedure definition from JSON");
            return definition;
        } catch (Exception e) {
            log.error("Error parsing definition JSON: {}", e.getMessage(), e);
            return null;
        }
    }
    
    public static Map<String, Object> parseSQLProcedureDefinition(String sqlCode) {
        if (sqlCode == null || sqlCode.isEmpty()) {
            log.warn("SQL code is null or empty");
            return null;
        }
        
        try {
            // Look for External Object Definition comment block
            Pattern pattern = Pattern.compile(
                "--\\s*\\*{5}\\s*\\n" +
                "\\s*--\\s*\\*{3}External Object Definition\\*{3}\\s*\\n" +
                "\\s*--\\s*```json\\s*\\{([\\s\\S]*?)\\}\\s*```\\s*\\n" +
                "\\s*--\\s*\\*{5}",
                Pattern.CASE_INSENSITIVE
            );
            
            // The block must be four comment lines: a row of five asterisks, the title between
            // triple asterisks, a ```json fence holding the object, and a closing five-asterisk
            // row. Only the first match is used; title and fence word match in any case.
            Matcher matcher = pattern.matcher(sqlCode);
            
            if (matcher.find()) {
                // The capture excludes the outer braces, so they are added back. The lazy match
                // stops at the first closing brace followed by the closing fence, so nested
                // objects stay inside. Continuation lines keep their leading "--" in the capture;
                // the next step strips every "--" and following whitespace, including inside JSON
                // string values, e.g. "a -- b" becomes "a b".
                String jsonContent = "{" + matcher.group(1).trim() + "}";
                
                // Clean up the JSON - remove the "--" comment markers
                jsonContent = jsonContent.replaceAll("--\\s*", "");
                
                log.info("Found SQL procedure definition JSON: {}", jsonContent);
                
                // Parse the JSON into a Map
                Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String, Object> definition = gson.fromJson(jsonContent, mapType);
                
                return definition;
            } else {
                log.warn("No SQL procedure definition found in SQL code");
                return null;
            }
            
        } catch (Exception e) {
            log.error("Error parsing SQL procedure definition: {}", e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Parse SQL procedure definition from JSON and register it to the M-Power repository
     * 
     * @param definitionJson - The SQL procedure definition in JSON format
     * @param lib - The library name where the procedure will be stored
     * @param datasource - The data source name
     * @return String - Success or error message
     */
    public static String registerSQLProcedure(String definitionJson, String lib, String datasource) {
        // Never throws: every failure, including a ClassCastException from a non-string field,
        // comes back as a message for the caller.
        try {
            // Parse the JSON definition
            Map<String, Object> definition = parseDefinitionJson(definitionJson);
            if (definition == null) {
                return "Failed to parse SQL procedure definition from JSON. Please ensure the definition is properly formatted.";
            }
            // procedureName and description must be JSON strings; a missing description is written
            // as null.
            String procedureName = (String) definition.get("procedureName");
            String description = (String) definition.get("description");
            
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> parameters = (List<Map<String, Object>>) definition.get("parameters");
            
            if (procedureName == null || procedureName.isEmpty()) {
                return "Procedure name is required in the SQL procedure definition";
            }
            
            String databaseType = SQLProcedurePromptBuilder.detectDatabaseType(datasource);
            boolean isSqlServer = "sqlserver".equalsIgnoreCase(databaseType);
            
            // For SQL Server, prepend "dbo." to the procedure name
            String fullProcedureName;
            // Only OBJPGM gets the dbo. prefix; OBJNAM stays bare, so a procedure named P is
            // stored with OBJNAM P and OBJPGM dbo.P on SQL Server.
            if (isSqlServer) {
                fullProcedureName = "dbo." + procedureName;
            } else {
                fullProcedureName = procedureName;
            }
            
            // Use the plain procedure name for OBJNAM (without schema prefix)
            String objectName = procedureName;
            
            // Insert or update the procedure in MRCOBJ01
            registerObjectDefinition(objectName, lib, fullProcedureName, description, datasource);
            
            // Insert parameters into MRCOBJ03
            if (parameters != null && !parameters.isEmpty()) {
                // Runs only after the definition row is written; a failure there throws before any
                // parameter is deleted. With a missing or empty list MRCOBJ03 is left untouched,
                // so parameter rows from an earlier registration of the same name remain.
                registerObjectParameters(objectName, parameters, datasource);
            }
            
            // Success message
            log.info("Successfully registered SQL procedure: {}", objectName);
            return "SQL procedure '" + objectName + "' has been successfully registered to M-Power with " + 
                   (parameters != null ? parameters.size() : 0) + " parameter(s).";
            
        } catch (Exception e) {
            log.error("Error registering SQL procedure: {}", e.getMessage(), e);
            return "Failed to register SQL procedure: " + e.getMessage();
        }
    }
    
    /**
     * Build the procedure signature
     * Format: PROCEDURE_NAME(pValue, *DSNAM)
     */
    private static String buildProcedureSignature(String procedureName, List<Map<String, Object>> parameters) {
        StringBuilder signature = new StringBuilder(procedureName);
        signature.append("(pValue");
        
        // Always add *DSNAM as the last parameter for database procedures
        signature.append(", *DSNAM");
        
        signature.append(")");
        return signature.toString();
    }
    
    /**
     * Register or update the object definition in MRCOBJ01
     */
    private static void registerObjectDefinition(String objectName, String lib, String fullProcedureName, String description, String datasource) {
        // Existence is checked by OBJNAM alone across the table, not per library. Any failure is
        // rethrown so registerSQLProcedure skips the parameter step and returns a failure message.
        try {
            // Check if procedure already exists
            String checkSql = "SELECT COUNT(*) FROM MRCAPPLLIB.MRCOBJ01 WHERE OBJNAM = ?";
            Integer count = DataModelUtil.getJdbcTpl(datasource)
                    .queryForObject(checkSql, Integer.class, new Object[]{objectName});
            
            // Calculate next object sequence number
            String maxSeqSql = "SELECT MAX(OBJRSQ) FROM MRCAPPLLIB.MRCOBJ01";
            Integer maxSeq = DataModelUtil.getJdbcTpl(datasource).queryForObject(maxSeqSql, Integer.class);
            // OBJRSQ steps by 10: an empty table gives 10, a max of 30 gives 40. The value is used
            // only for a new row; an update keeps the existing OBJRSQ.
            int nextSeq = (maxSeq == null ? 0 : maxSeq) + 10;
            
            // A null count is treated as not existing.
            if (count != null && count > 0) {
                // Update existing procedure
                String updateSql = "UPDATE MRCAPPLLIB.MRCOBJ01 SET OBJDSC = ?, OBJPGM = ?, OBJLIB = ?, OBJTYP = ? WHERE OBJNAM = ?";
                DataModelUtil.getJdbcTpl(datasource).update(updateSql, 
                    new Object[]{
                        description, 
                        fullProcedureName,  // Uses the schema-qualified name if needed
                        lib, 
                        "S", 
                        objectName 
                    });
                log.info("Updated existing SQL procedure: {}", objectName);
            } else {
                // Insert new procedure
                String insertSql = "INSERT INTO MRCAPPLLIB.MRCOBJ01 " +
                    "(OBJNAM, OBJDSC, OBJPGM, OBJLIB, OBJPRM, OBJWAV, OBJRSQ, OBJMOD, OBJSRV, OBJTYP, OBJPKG, OBJCLS, OBJMTD, OBJCLP) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                DataModelUtil.getJdbcTpl(datasource).update(insertSql, 
                    objectName,              // OBJNAM - PROCEDURE NAME
                    description,             // OBJDSC - PROCEDURE DESCRIPTION
                    fullProcedureName,  // OBJPGM - with schema prefix if needed
                    lib,                     // OBJLIB - LIBRARY NAME
                    null,                    // OBJPRM
                    "",                      // OBJWAV
                    nextSeq,                 // OBJRSQ
                    "",                      // OBJMOD
                    "",                      // OBJSRV
                    "S",                      // OBJTYP - Save the Object Type as 'S' for stored procedures
                    "",                      // OBJPKG
                    "",                      // OBJCLS
                    "",                      // OBJMTD
                    ""                       // OBJCLP
                );
                log.info("Inserted new SQL procedure: {} as {}", objectName, fullProcedureName);
            }
        } catch (Exception e) {
            log.error("Error registering SQL procedure definition: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to register SQL procedure definition: " + e.getMessage(), e);
        }
    }
    
    /**
     * Register or update the object parameters in MRCOBJ03
     */
    private static void registerObjectParameters(String objectName, List<Map<String, Object>> parameters, String datasource) {
        // Delete then insert replaces the whole parameter set, so a re-registration with fewer
        // parameters drops the extra rows.
        try {
            // Delete existing parameters for this procedure (clean slate)
            String deleteSql = "DELETE FROM MRCAPPLLIB.MRCOBJ03 WHERE OBJNAM = ?";
            DataModelUtil.getJdbcTpl(datasource).update(deleteSql, objectName);
            log.info("Cleared existing parameters for SQL procedure: {}", objectName);
            
            // Insert new parameters
            String insertSql = "INSERT INTO MRCAPPLLIB.MRCOBJ03 " +
                "(OBJNAM, OBJPNM, OBJPDS, OBJLEN, OBJDEC, OBJREQ, OBJDFT, OBJPSQ, OBJPRQ) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            // OBJPSQ counts 1, 2, 3 and OBJPRQ 10, 20, 30; skipped entries consume no number, so
            // three entries with the second unnamed give OBJPSQ 1, 2 and OBJPRQ 10, 20.
            int psq = 1;
            int prq = 10;
            
            for (Map<String, Object> param : parameters) {
                // Each value must be a JSON string or absent; any other type throws
                // ClassCastException, which is rethrown after the delete and any earlier inserts
                // of this call have run.
                String parmName = (String) param.get("parmName");
                String parmDescription = (String) param.get("parmDescription");
                String parmType = (String) param.get("parmType");
                String required = (String) param.get("required");
                
                if (parmName == null || parmName.isEmpty()) {
                    log.warn("Skipping parameter with missing name");
                    continue;
                }
                
                // Determine length (default 999)
                int length = 999;
                String decimals = "";
                
                // Only type "number", in any case, gets length 15 with "0" decimals; every other
                // or missing type gets 999 and an empty decimals string.
                if ("number".equalsIgnoreCase(parmType)) {
                    length = 15;
                    decimals = "0";
                }
                
                // Determine if required (default 'N')
                String reqFlag = "N";
                // Only Y or yes, in any case, mark a parameter required; other values such as
                // "true" give N.
                if (required != null && (required.equalsIgnoreCase("Y") || required.equalsIgnoreCase("yes"))) {
                    reqFlag = "Y";
                }
                
                DataModelUtil.getJdbcTpl(datasource).update(insertSql, 
                    objectName,              // OBJNAM - PROCEDURE NAME
                    parmName,                // OBJPNM - PARAMETER NAME
                    parmDescription,         // OBJPDS - PARAMETER DESCRIPTION
                    length,                  // OBJLEN - LENGTH
                    decimals,                        // OBJDEC - DECIMALS (empty for string OR 0 for number)
                    reqFlag,                 // OBJREQ - REQUIRED (N OR Y )
                    "",                      // OBJDFT - DEFAULT
                    psq,                     // OBJPSQ - PARAMETER SEQUENCE
                    prq                      // OBJPRQ - PAGE REQUEST ORDER
                );
                
                log.info("Registered parameter: {} for SQL procedure: {}", parmName, objectName);
                psq++;
                prq += 10;
            }
            
        } catch (Exception e) {
            log.error("Error registering SQL procedure parameters: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to register SQL procedure parameters: " + e.getMessage(), e);
        }
    }
}

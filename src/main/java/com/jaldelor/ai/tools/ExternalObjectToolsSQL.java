/*
 * Implements an LLM-callable tool that saves a SQL procedure cached in the HTTP session to a file,
 * runs it on the request's database and then registers it. createSQLProcedure drives the flow: it
 * checks a one-time authorization flag in the session, reads the cached SQL, writes it under the
 * library's folder, executes it through executeSQLProcedure, adds the name to that folder's
 * sql_files.txt, and finally passes the session's definition JSON to registerSQLProcedure.
 * Session, library and datasource all come from RequestDataHolder.get() rather than from
 * parameters. Failures inside the main steps are returned as text messages instead of being
 * thrown.
 */
package com.jaldelor.ai.tools;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.systemprompts.SQLProcedurePromptBuilder;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;

import dev.langchain4j.agent.tool.Tool;
import dev.langchain4j.service.V;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ExternalObjectToolsSQL {

    private static final String SEP = File.separator;
    /**
     * Session attribute keys. This class only reads the code and definition keys, and it reads and
     * then removes the authorization key, which is expected to hold a Boolean.
     */
    public static final String SESS_CODE_KEY = "session-sql-code-key";
    public static final String SESS_DEFINITION_KEY = "session-sql-definition-key";
    public static final String SESS_CREATE_AUTHORIZED_KEY = "session-create-authorized";
    private static final Logger log = LogManager.getLogger(ExternalObjectToolsSQL.class);

    /**
     * The model supplies only the procedure name; the SQL text and the registration definition are
     * both read from the session. Each outcome, including a refusal or a failure, is returned as a
     * message string.
     */
    @Tool("Create the SQL stored procedure on the database and register it to M-Power. Only call this when specifically told to create or compile the SQL procedure. Only pass the procedure name. The tool will lookup the cached code")
    public String createSQLProcedure(@V("procedureName") String procedureName) {
        RequestData requestData = RequestDataHolder.get();

        // SECURITY CHECK: Verify user has authorized this operation
        Boolean isAuthorized = (Boolean) requestData.getServletRequest().getSession()
                .getAttribute(SESS_CREATE_AUTHORIZED_KEY);
        // A missing attribute and an explicit false are both treated as not authorized.
        if (isAuthorized == null || !isAuthorized) {
            log.warn("SQL procedure creation not authorized by user - blocking tool call");
            return "Create and Register has not yet been authorized by the user. " +
                   "Please wait for the user to explicitly click the 'Create & Register' button " +
                   "before attempting to create the stored procedure.";
        }

        // Clear the authorization flag after use (one-time use)
        requestData.getServletRequest().getSession().removeAttribute(SESS_CREATE_AUTHORIZED_KEY);

        String lib = requestData.getLib();

        // Get SQL code from session cache
        String sqlCode = (String) requestData.getServletRequest().getSession().getAttribute(SESS_CODE_KEY);
        // The authorization flag has already been removed at this point, so this and every later
        // early return still use it up, and the user must authorize again before a retry.
        if (sqlCode == null || sqlCode.isEmpty()) {
            return "There is no SQL code to create.";
        }

        if (procedureName == null || procedureName.isEmpty()) {
            return "Procedure name is not valid or has not been provided.";
        }

        // The .sql source is written to this folder before the database runs it, so the file
        // remains even when execution later fails.
        String sourceFolderPath = AIUtil.getDDFolder(lib);
        File sourceFile = null;

        try {
            log.info("Procedure name: {}", procedureName);
            log.info("Library: {}", lib);
            log.info("Source folder: {}", sourceFolderPath);

            // Create source file
            File sourceDir = new File(sourceFolderPath);
            if (!sourceDir.exists()) {
                sourceDir.mkdirs();
            }
            // The name is used directly as a file name, so a value such as "../x" would resolve
            // outside the folder.
            sourceFile = new File(sourceDir, procedureName + ".sql");
            // Comparing canonical paths rejects any name that leaves sourceDir. The caller gets
            // the same message as for an empty name.
            if (!sourceFile.getCanonicalFile().toPath().startsWith(sourceDir.getCanonicalFile().toPath())) {
                return "Procedure name is not valid or has not been provided.";
            }
            log.info("Writing SQL source to: {}", sourceFile.getAbsolutePath());
            // Any existing file with the same name is overwritten.
            FileUtils.writeStringToFile(sourceFile, sqlCode, StandardCharsets.UTF_8);

            // Step 1: Execute the SQL on the database
            String datasource = MetaUtil.dsFromAppContextLicensed(requestData.getServletRequest());
            log.info("Using datasource: {}", datasource);

            String executionResult = executeSQLProcedure(sqlCode, datasource, lib, procedureName);
            // executeSQLProcedure returns either "Success" or a message starting with "Error", so
            // this prefix check is how a database failure is detected.
            if (executionResult.startsWith("Error")) {
                return executionResult;
            }

            log.info("SQL procedure created successfully: {}", procedureName);

            // Update sql_files.txt to track this procedure
            try {
                // The list update has its own catch, so a failure here is only logged and does not
                // stop registration.
                updateSQLFilesList(sourceFolderPath, procedureName);
            } catch (Exception e) {
                log.warn("Failed to update sql_files.txt, but procedure creation was successful: {}", e.getMessage());
            }

            // Step 2: Register the procedure in M-Power
            String definitionJson = (String) requestData.getServletRequest().getSession()
                    .getAttribute(SESS_DEFINITION_KEY);
            // The definition JSON is passed on as read from the session and may be null.
            String registrationResult = registerSQLProcedure(definitionJson, lib);

            // The registration message is appended whatever it says, so a registration failure
            // still follows the "created successfully" text.
            return "SQL procedure '" + procedureName + "' has been created successfully on the database. " +
                   registrationResult;

        } catch (java.io.IOException e) {
            log.error("File I/O error during SQL procedure creation: {}", e.getMessage(), e);
            return "SQL procedure creation failed due to file I/O error: " + e.getMessage();
        } catch (Exception e) {
            log.error("SQL procedure creation error: {}", e.getMessage(), e);
            return "SQL procedure creation failed: " + e.getMessage();
        }
    }

    /**
     * Execute the SQL procedure creation on the database
     */
    private String executeSQLProcedure(String sqlCode, String datasource, String lib, String procedureName) {
        java.sql.Connection conn = null;
        java.sql.Statement stmt = null;

        try {
            conn = com.jaldelor.api.utils.DataModelUtil.getJdbcTpl(datasource).getDataSource().getConnection();

            // Detect database type
            String databaseType = SQLProcedurePromptBuilder.detectDatabaseType(datasource);
            boolean isSqlServer = "sqlserver".equalsIgnoreCase(databaseType);

            // Build the complete SQL script
            String finalSQL;

            // Every occurrence of LIBNAME is replaced, not only in qualified names. For example,
            // with lib SALES, "LIBNAME.MYPROC" becomes "SALES.MYPROC".
            finalSQL = sqlCode.replace("LIBNAME", lib);

            log.info("Executing SQL procedure creation for {} database:\n{}", databaseType, finalSQL);

            // Execute the SQL
            stmt = conn.createStatement();
            stmt.execute(finalSQL);
            log.info("SQL procedure executed successfully on database");
            return "Success";

        } catch (java.sql.SQLException e) {
            log.error("SQL execution error: {}", e.getMessage(), e);
            return "Error creating procedure on database: " + e.getMessage();
        } finally {
            // The statement is closed before the connection. A failure while closing is only
            // logged and does not change the returned result.
            try {
                if (stmt != null) stmt.close();
                if (conn != null) conn.close();
            } catch (java.sql.SQLException e) {
                log.error("Error closing database resources: {}", e.getMessage());
            }
        }
    }

    /**
     * Register the SQL procedure to M-Power using SQLProcedureRegistrationService.
     */
    public String registerSQLProcedure(String definitionJson, String lib) {
        RequestData requestData = RequestDataHolder.get();
        HttpServletRequest request = requestData.getServletRequest();
        String datasource = MetaUtil.dsFromAppContext(request);

        // Delegate to the shared registration service
        return SQLProcedureRegistrationService.registerSQLProcedure(
            definitionJson, lib, datasource);
    }
    
    /**
     * Adds the name to sql_files.txt only when no exact, case-sensitive match already exists,
     * creating the file if it is absent. Lines are trimmed and blank lines are dropped before
     * comparing.
     */
    private void updateSQLFilesList(String libFolderPath, String procedureName) throws java.io.IOException {
        File libFolder = new File(libFolderPath);
        File sqlFilesListFile = new File(libFolder, "sql_files.txt");

        List<String> existingFiles = new java.util.ArrayList<>();
        if (sqlFilesListFile.exists()) {
            existingFiles = FileUtils.readLines(sqlFilesListFile, StandardCharsets.UTF_8);
            existingFiles = existingFiles.stream()
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
        }

        boolean procedureExists = existingFiles.stream()
                .anyMatch(fileName -> fileName.equals(procedureName));

        // Because the whole cleaned list is written back, lines " a ", "" and "b" followed by a
        // new name c end up as "a", "b", "c". If the name is already present, the file is left
        // untouched.
        if (!procedureExists) {
            existingFiles.add(procedureName);
            log.info("Adding '{}' to sql_files.txt", procedureName);
            FileUtils.writeLines(sqlFilesListFile, StandardCharsets.UTF_8.name(), existingFiles);
            log.info("Updated sql_files.txt with new procedure: {}", procedureName);
        } else {
            log.info("Procedure '{}' already exists in sql_files.txt", procedureName);
        }
    }




}

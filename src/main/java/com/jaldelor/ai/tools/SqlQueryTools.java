/*
 * Exposes SQL operations as agent tools: a text-only safety check for SELECT queries, a test run,
 * and creation of a SQL-based application. The test run and creation post to this server's own
 * build endpoints. Their URLs come from the current servlet request and carry its Cookie header.
 * Every per-call value (library, user, datasource, servlet request) is read from
 * RequestDataHolder.get(), so these methods must run while it holds the current request's data.
 * Creation runs in order: parse the spec, reserve an app number, post the SQL model, then post the
 * returned model to an endpoint chosen by app type.
 */
package com.jaldelor.ai.tools;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.pojo.AppCreationResult;
import com.jaldelor.ai.pojo.SqlAppSpec;
import com.jaldelor.ai.pojo.ValidationResult;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.RequestDataHolder;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Keeps no instance state; each HTTP-calling method opens its own JAX-RS client and closes it in a
 * finally block, so early returns and exceptions still release it.
 */
public class SqlQueryTools {

    private static final Logger log = LogManager.getLogger(SqlQueryTools.class);

    /**
     * Matched as whole lowercase words anywhere in the query, including column names and string
     * literals. For example, T01.updated_at passes because a word character follows "update",
     * while a column named password is rejected. HashSet order is unspecified, so when several
     * keywords appear, which one is reported can vary.
     */
    private static final Set<String> DANGEROUS_KEYWORDS = new HashSet<>(Arrays.asList(
        "shutdown", "password", "delete", "update", "insert", "drop",
        "truncate", "create", "alter", "grant", "revoke", "into"
    ));

    /**
     * Runs four checks in a fixed order (empty, forbidden keyword, T01 alias, single SELECT), and
     * the first failure returns an invalid result with its message. A DELETE statement is
     * therefore reported as a forbidden keyword, never as a non-SELECT.
     */
    @Tool("Validate SQL query for safety and syntax. Ensures query follows M-Power requirements with T01, T02 aliases.")
    public ValidationResult validateSqlQuery(@P("SQL query to validate") String sqlQuery,
                                            @P("Database type (mysql, oracle, sqlserver, postgresql)") String databaseType) {
        try {
            ValidationResult result = new ValidationResult();
            result.setSqlQuery(sqlQuery);

            // Null or whitespace-only input returns an invalid result rather than throwing.
            if (sqlQuery == null || sqlQuery.trim().isEmpty()) {
                result.setValid(false);
                result.setMessage("SQL query cannot be empty");
                return result;
            }

            // Check for dangerous keywords
            String lowerQuery = sqlQuery.toLowerCase();
            for (String keyword : DANGEROUS_KEYWORDS) {
                // (?s) lets . cross newlines so multi-line queries are scanned whole, and the
                // leading and trailing .* are needed because String.matches must match the entire
                // string.
                if (lowerQuery.matches("(?s).*\\b" + keyword + "\\b.*")) {
                    result.setValid(false);
                    result.setMessage("SQL contains forbidden keyword: " + keyword);
                    result.setErrorDetails("Only SELECT queries are allowed. No data modification operations permitted.");
                    return result;
                }
            }

            // Check for required T01 alias (standard M-Power pattern)
            // Pattern: FROM TABLE T01 or JOIN TABLE T02
            if (!lowerQuery.contains(" t01") &&
                !lowerQuery.contains(",t01") &&
                !lowerQuery.contains("(t01")) {
                // Reached when none of " t01", ",t01" or "(t01" occurs in the lowercased text; it
                // is a plain substring test, so "FROM ORDERS T01" passes via " t01", and so does
                // any space-preceded reference such as " T01.NAME".
                result.setValid(false);
                result.setMessage("SQL must use T01 alias for the main table");
                result.setErrorDetails("M-Power requires table aliases T01, T02, T03, etc. Example: SELECT T01.FIELD FROM TABLE T01");
                return result;
            }

            // Check that query is one statement starting with SELECT (safe operations only)
            String trimmedQuery = sqlQuery.trim();
            // A trailing semicolon followed only by whitespace passes, but "SELECT 1 FROM A T01;
            // SELECT 2" fails because non-whitespace follows the ';'. A ';' inside a string
            // literal followed by more text fails the same way.
            if (!trimmedQuery.toLowerCase().startsWith("select") ||
                trimmedQuery.matches("(?s).*;\\s*\\S.*")) {  // a second statement after ';'
                result.setValid(false);
                result.setMessage("Only a single SELECT query is allowed");
                return result;
            }

            result.setValid(true);
            result.setMessage("SQL query validation successful");
            log.info("SQL validation successful for query");
            return result;

        } catch (Exception e) {
            // Unlike testSqlQuery, failures here surface to the caller as an unchecked exception
            // instead of a result object.
            log.error("Error validating SQL query", e);
            throw new RuntimeException("Error validating SQL query: " + e.getMessage());
        }
    }

    /**
     * Always returns a map with success and message, and adds data and rowCount only when the
     * endpoint answers 200. A validation failure thrown below is caught by the outer catch, so an
     * invalid query yields success=false with "Error testing SQL query: SQL validation failed: …".
     */
    @Tool("Test SQL query execution and return sample data. Executes the query and returns first 20 rows.")
    public Map<String, Object> testSqlQuery(@P("SQL query to test") String sqlQuery,
                                           @P("Database type (mysql, oracle, sqlserver, postgresql)") String databaseType) {
        try {
            String lib = RequestDataHolder.get().getLib();
            log.info("Testing SQL query in library: " + lib);

            // First validate the query
            ValidationResult validation = validateSqlQuery(sqlQuery, databaseType);
            if (!validation.isValid()) {
                throw new RuntimeException("SQL validation failed: " + validation.getMessage());
            }

            // Prepare the request for testQuery endpoint
            Map<String, Object> appData = new HashMap<>();
            // Uses the same diffSQL and datasourceType keys as the sqlmodel request built in
            // createSqlApplication.
            appData.put("diffSQL", sqlQuery);
            appData.put("datasourceType", databaseType);

            // Get current request context for base URL
            String baseUrl = getCurrentBaseUrl();
            String targetUrl = baseUrl + "/build/" + lib + "/sqlmodel/testQuery";

            Client client = ClientBuilder.newClient();
            try {
                Response response = client.target(targetUrl)
                    .request(MediaType.APPLICATION_JSON)
                    .header("Cookie", getCookieHeader())
                    .post(Entity.json(appData));

                // Only status 200 counts as success; any other status returns an error map without
                // reading the body.
                if (response.getStatus() == 200) {
                    // Get response body as raw JSON string
                    String rawJson = response.readEntity(String.class);
                    log.debug("Raw JSON response from testQuery endpoint: " + rawJson);

                    // Parse into ResponseJson object
                    ObjectMapper mapper = new ObjectMapper();
                    ResponseJson result = mapper.readValue(rawJson, ResponseJson.class);

                    Map<String, Object> testResult = new HashMap<>();
                    testResult.put("success", true);
                    testResult.put("message", "Query executed successfully");
                    testResult.put("data", result.getData());
                    // A response with no data list reports rowCount 0 and data null.
                    testResult.put("rowCount", result.getData() != null ? result.getData().size() : 0);

                    log.info("SQL test query executed successfully");
                    return testResult;
                } else {
                    Map<String, Object> errorResult = new HashMap<>();
                    errorResult.put("success", false);
                    errorResult.put("message", "Query execution failed: HTTP " + response.getStatus());
                    return errorResult;
                }
            } finally {
                client.close();
            }

        } catch (Exception e) {
            log.error("Error testing SQL query", e);
            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("success", false);
            errorResult.put("message", "Error testing SQL query: " + e.getMessage());
            return errorResult;
        }
    }

    /**
     * Every failure becomes an AppCreationResult with success=false, not an exception. That covers
     * a missing required spec key (app_type, app_name, sql_query, template), an HTTP error, or an
     * error from createApplicationFromModel.
     */
    public AppCreationResult createSqlApplication(@P("SQL application specification as JSON string") String specJson) {
        try {
            // Parse JSON string to SqlAppSpec object
            org.json.JSONObject json = new org.json.JSONObject(specJson);
            SqlAppSpec spec = new SqlAppSpec();

            // JSONObject.getString throws JSONException for a missing key, which the outer catch
            // turns into the failure message.
            spec.setAppType(json.getString("app_type"));
            spec.setAppName(json.getString("app_name"));
            spec.setSqlQuery(json.getString("sql_query"));
            spec.setTemplate(json.getString("template"));
            // Optional keys fall back to mysql and false for both flags when absent.
            spec.setDatabaseType(json.optString("database_type", "mysql"));
            spec.setDisableRuntimeCount(json.optBoolean("disable_runtime_count", false));
            spec.setDisablePagination(json.optBoolean("disable_pagination", false));

            // Get library from current request context
            String lib = RequestDataHolder.get().getLib();
            // The next number comes from DataModelUtil using the request's datasource and the raw
            // app_type, and the same number is later sent as RETRN and used to build the program
            // name.
            log.info("Creating SQL application: " + spec.getAppName());

            // Step 1: Get next app number
            int nextNumber = DataModelUtil.nextAppNumberAvailable(lib,
                    RequestDataHolder.get().getDsFromAppContext(), json.getString("app_type"));

            // Step 2: Process SQL model
            Map<String, Object> appModel = new HashMap<>();
            appModel.put("diffSQL", spec.getSqlQuery());
            appModel.put("datasourceType", spec.getDatabaseType());
            appModel.put("description", spec.getAppName());
            appModel.put("removeCounter", spec.isDisableRuntimeCount());
            appModel.put("removePagination", spec.isDisablePagination());
            // RETRN and QTYPE carry the reserved number and app type into the model request,
            // matching the keys createApplicationFromModel sends in the final request.
            appModel.put("RETRN", nextNumber);
            appModel.put("QTYPE", spec.getAppType());
            appModel.put("template", spec.getTemplate());

            String baseUrl = getCurrentBaseUrl();
            String targetUrl = baseUrl + "/build/" + lib + "/sqlmodel";

            Client client = ClientBuilder.newClient();
            try {
                Response response = client.target(targetUrl)
                    .request(MediaType.APPLICATION_JSON)
                    .header("Cookie", getCookieHeader())
                    .post(Entity.json(appModel));

                // Only a 200 here proceeds to step 3. For example, with app_type "X", if the
                // earlier steps succeed, step 3 throws "Unknown app type: X", and the caller
                // receives "Error creating SQL application: Unknown app type: X".
                if (response.getStatus() == 200) {
                    // Get response body as raw JSON string
                    String rawJson = response.readEntity(String.class);
                    log.debug("Raw JSON response from sqlmodel endpoint: " + rawJson);

                    // Parse into ResponseJson object
                    ObjectMapper mapper = new ObjectMapper();
                    ResponseJson sqlResult = mapper.readValue(rawJson, ResponseJson.class);

                    // Step 3: Create application
                    AppCreationResult result = createApplicationFromModel(sqlResult, spec, nextNumber, lib);
                    log.info("SQL application created successfully: " + spec.getAppName());
                    return result;
                } else {
                    AppCreationResult failure = new AppCreationResult();
                    failure.setSuccess(false);
                    failure.setMessage("Failed to process SQL model: HTTP " + response.getStatus());
                    return failure;
                }
            } finally {
                // Closed only after step 3 returns, so this client stays open while
                // createApplicationFromModel opens and closes its own.
                client.close();
            }

        } catch (Exception e) {
            log.error("Error creating SQL application", e);
            AppCreationResult failure = new AppCreationResult();
            failure.setSuccess(false);
            failure.setMessage("Error creating SQL application: " + e.getMessage());
            return failure;
        }
    }

    private int getNextAppNumber(String appType) throws Exception {
        String lib = RequestDataHolder.get().getLib();
        String baseUrl = getCurrentBaseUrl();
        String targetUrl = baseUrl + "/build/" + lib + "/appList/nextNumber?qtype=" + appType;

        Client client = ClientBuilder.newClient();
        try {
            Response response = client.target(targetUrl)
                .request(MediaType.APPLICATION_JSON)
                .header("Cookie", getCookieHeader())
                .get();

            if (response.getStatus() == 200) {
                // Get response body as raw JSON string
                String rawJson = response.readEntity(String.class);
                log.debug("Raw JSON response from nextNumber endpoint: " + rawJson);

                // Parse into ResponseJson object
                ObjectMapper mapper = new ObjectMapper();
                ResponseJson result = mapper.readValue(rawJson, ResponseJson.class);

                // Extract number from data array
                List<Object> dataList = result.getData();
                if (dataList != null && !dataList.isEmpty()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) dataList.get(0);
                    return ((Number) data.get("number")).intValue();
                }
                throw new RuntimeException("No data in response from nextNumber endpoint");
            } else {
                throw new RuntimeException("Failed to get next app number");
            }
        } finally {
            client.close();
        }
    }

    /**
     * Builds the final creation request from the spec, the reserved number and the first element
     * of the model data, then posts it to the type-specific endpoint. It treats 200 and 201 as
     * success, returns a non-2xx status as a failure result, and lets other errors propagate to
     * createSqlApplication's catch.
     */
    private AppCreationResult createApplicationFromModel(ResponseJson sqlModel, SqlAppSpec spec,
                                                         int appNumber, String lib) throws Exception {
        // Prepare request data for app creation
        JSONObject requestData = new JSONObject();
        requestData.put("QTYPE", spec.getAppType());
        requestData.put("RETRN", appNumber);
        requestData.put("RETDS", spec.getAppName());
        // Program and report names are the type code plus the number zero-padded to five digits,
        // e.g. type R and number 42 give "R00042"; numbers of 100000 or more simply produce longer
        // names.
        requestData.put("PRGNAM", spec.getAppType() + String.format("%05d", appNumber));
        requestData.put("RPTNAM", spec.getAppType() + String.format("%05d", appNumber));
        requestData.put("template", spec.getTemplate());
        requestData.put("PRGLIB", lib);
        requestData.put("action_mode", "add");
        // The creating user comes from the request context, and designer is sent as the string
        // "false", not a boolean.
        requestData.put("PRCRT", RequestDataHolder.get().getUser());
        requestData.put("designer", "false");

        // Add the model data from SQL processing
        List<Object> dataList = sqlModel.getData();
        if (dataList != null && !dataList.isEmpty()) {
            // Only the first element of the model data is forwarded; an empty or missing list
            // aborts before any creation request.
            requestData.put("model", dataList.get(0));
        } else {
            throw new RuntimeException("No model data returned from SQL processing");
        }

        // Determine endpoint based on app type
        String endpoint = getEndpointForAppType(spec.getAppType());

        String baseUrl = getCurrentBaseUrl();
        // getEndpointForAppType has already thrown for an unknown type, so no request is sent
        // then; type "i" gives ".../build/LIB/retrievals".
        String targetUrl = baseUrl + "/build/" + lib + "/" + endpoint;

        Client client = ClientBuilder.newClient();
        try {
            Response response = client.target(targetUrl)
                .request(MediaType.APPLICATION_JSON)
                .header("Cookie", getCookieHeader())
                .post(Entity.json(requestData.toString()));

            if (response.getStatus() == 200 || response.getStatus() == 201) {
                // Get response body as raw JSON string
                String rawJson = response.readEntity(String.class);
                log.debug("Raw JSON response from app creation endpoint: " + rawJson);

                // Parse into Map (app creation returns flexible structure)
                ObjectMapper mapper = new ObjectMapper();
                // The body is kept as an untyped map and passed through unchanged as appDetails.
                Map<String, Object> responseData = mapper.readValue(rawJson, Map.class);

                AppCreationResult success = new AppCreationResult();
                success.setSuccess(true);
                // The success message is Markdown text with a check-mark emoji for display in the
                // chat; getAppTypeName only labels it here.
                success.setMessage("\u2705 **SQL Application created successfully!**\n\n" +
                    "**" + spec.getAppName() + "**\n" +
                    "- Type: " + getAppTypeName(spec.getAppType()) + "\n" +
                    "- Number: " + appNumber + "\n" +
                    "- Template: " + spec.getTemplate() + "\n" +
                    "- SQL Query: Processed and registered\n\n" +
                    "You can now compile and run your new SQL-based application.");
                success.setAppDetails(responseData);
                return success;
            } else {
                AppCreationResult failure = new AppCreationResult();
                failure.setSuccess(false);
                failure.setMessage("Failed to create application: HTTP " + response.getStatus());
                return failure;
            }
        } finally {
            client.close();
        }
    }

    private String getCurrentBaseUrl() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        String host = request.getLocalName();
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        return request.getScheme() + "://" + host + ":"
               + request.getLocalPort() + request.getContextPath();
    }

    /**
     * Forwards the caller's cookies on each outbound call; an absent Cookie header becomes an
     * empty string so the header value is never null.
     */
    private String getCookieHeader() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        String cookieHeader = request.getHeader("Cookie");
        return cookieHeader != null ? cookieHeader : "";
    }

    /**
     * Case-insensitive, so "r" and "R" both map to reports; any code other than I, M, R or S
     * throws IllegalArgumentException.
     */
    private String getEndpointForAppType(String appType) {
        switch (appType.toUpperCase()) {
            case "I":
                return "retrievals";
            case "M":
                return "maintainers";
            case "R":
                return "reports";
            case "S":
                return "summaries";
            default:
                throw new IllegalArgumentException("Unknown app type: " + appType);
        }
    }

    /**
     * Accepts the same four codes as getEndpointForAppType but falls back to the label
     * "Application" instead of throwing, since it only builds display text.
     */
    private String getAppTypeName(String appType) {
        switch (appType.toUpperCase()) {
            case "I":
                return "Inquiry/Retrieval";
            case "M":
                return "Maintainer/Form";
            case "R":
                return "Report";
            case "S":
                return "Summary/Analytics";
            default:
                return "Application";
        }
    }


}

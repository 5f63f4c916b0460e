/*
 * Runs configured HTTP calls for workflow steps through the webservicev2 client and keeps their
 * results for later steps. callApiV2 builds a request from a ServiceEndpointConfig and attaches
 * either a plain body or a multipart body of resolved files plus a "data" field. It executes the
 * request, and on success stores the body in lastResponse and, when a step key is given, in the
 * HTTP session under a prefixed key. The static session helpers read that stored text back,
 * extract values by dot path with Gson, or remove it. File paths are mapped onto queue or
 * message-queue directories and rejected if their canonical form leaves the base directory.
 */
package com.jaldelor.workflow;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.http.Constants;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.oauth2.OAuth2TokenStore;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservicev2.AuthConfig;
import com.jaldelor.webservicev2.BasicAuthConfig;
import com.jaldelor.webservicev2.BearerAuthConfig;
import com.jaldelor.webservicev2.HttpApiClient;
import com.jaldelor.webservicev2.HttpApiClientImpl;
import com.jaldelor.webservicev2.HttpApiException;
import com.jaldelor.webservicev2.HttpMethod;
import com.jaldelor.webservicev2.HttpRequest;
import com.jaldelor.webservicev2.HttpResponse;
import com.jaldelor.webservicev2.MultipartBody;
import com.jaldelor.webservicev2.OAuth2AuthMethodConfig;
import com.jaldelor.webservicev2.ServiceEndpointConfig;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * RuleActionApiV2 - HTTP API client using webservicev2 infrastructure
 *
 * This class uses ServiceEndpointConfig and AuthenticationMethod to execute API calls
 * with the HttpApiClient infrastructure.
 */
public class RuleActionApiV2 implements Serializable {

    private static final long serialVersionUID = 1L;
    private final static Logger log = LogManager.getLogger(RuleActionApiV2.class);
    private static final Gson gson = new Gson();

    /**
     * Library name that createOAuth2Auth passes to OAuth2TokenStore and the OAuth2 config.
     */
    public String lib = null;
    /**
     * Joined to the step key, so step "s1" is stored under workflow_api_result_s1; every session
     * helper builds the key the same way, so they all find the same entry.
     */
    private static final String API_RESULT_SESSION_PREFIX = "workflow_api_result_";

    // Response body of the most recent successful API call
    private String lastResponse;

    /**
     * Constructor with library parameter
     */
    public RuleActionApiV2(String lib) {
        this.lib = lib;
    }

    /**
     * Get the last response from the most recent successful API call
     * @return the response body or null if no successful call has been made
     */
    public String getLastResponse() {
        return lastResponse;
    }

    /**
     * Execute an API call using ServiceEndpointConfig
     *
     * @param endpointConfig Endpoint configuration
     * @param requestBody Request body (JSON or form data)
     * @param request HTTP servlet request
     * @param workflowStepKey Workflow step key for storing result in session
     * @param filePaths List of file paths to upload (can contain paths from different queues)
     * @return Error message if failed, null if successful
     */
    public String callApiV2(ServiceEndpointConfig endpointConfig,
                        String requestBody,
                        HttpServletRequest request,
                        String workflowStepKey,
                        List<String> filePaths) {

        // endpointConfig is read before the try block, so a null config throws instead of
        // returning an error text.
        log.debug("RuleActionApiV2 calling API using ServiceEndpointConfig: " + endpointConfig.getResolvedUrl());

        try {
            // Check if file upload is needed
            boolean hasFiles = filePaths != null && !filePaths.isEmpty();

            // Start with the request builder from endpoint config
            HttpRequest.Builder requestBuilder = endpointConfig.toRequestBuilder();

            // Files take priority: when any path is given, the text body travels only as the
            // multipart "data" field, never as a raw body.
            if (hasFiles) {
                // Build multipart body
                MultipartBody multipartBody = buildMultipartBody(filePaths, requestBody, request);
                // null means an exception occurred while building; paths that fail to resolve or
                // read are only skipped, so a multipart body with no files can still be sent.
                if (multipartBody == null) {
                    return "Failed to build multipart body with files";
                }
                requestBuilder.body(multipartBody);
            } else if (requestBody != null && !requestBody.trim().isEmpty()) {
                // A blank or whitespace-only body is not attached at all.
                requestBuilder.body(requestBody);
            }

            HttpRequest httpRequest = requestBuilder.build();

            // Execute the request
            HttpApiClient client = new HttpApiClientImpl();
            HttpResponse httpResponse = client.execute(httpRequest);

            // Check response
            if (!httpResponse.isSuccess()) {
                // A non-success status returns this text and leaves lastResponse and the session
                // entry untouched, so both still hold the previous successful result.
                String error = "API call failed with status " + httpResponse.getStatusCode() +
                              ": " + httpResponse.getStatusMessage();
                log.error(error);
                return error;
            }

            // Store response
            log.debug(httpResponse.bodyAsString());
            // bodyAsString is called once for the log and once for the field; the session store
            // calls it a third time.
            lastResponse = httpResponse.bodyAsString();

            // Store result in session if workflow step key provided
            if (workflowStepKey != null && !workflowStepKey.trim().isEmpty()) {
                // request must be non-null on this path because getSession is called on it, as it
                // is for getServletContext when files are sent.
                storeApiResultInSession(request, workflowStepKey, httpResponse);
            }

            log.info("API call successful via ServiceEndpointConfig:"+endpointConfig.getEndpoint());
            // null is the success signal; callers treat any non-null return as the error message.
            return null; // Success

        } catch (HttpApiException e) {
            // HttpApiException is caught before the general Exception, so client and configuration
            // failures get their own prefix.
            String error = "ServiceEndpoint configuration error: " + e.getMessage();
            log.error(error, e);
            return error;
        } catch (Exception e) {
            String error = "Error executing API call: " + e.getMessage();
            log.error(error, e);
            return error;
        }
    }

    /**
     * Build multipart body with files and optional form data
     *
     * @param filePaths List of file paths (can be from different queues)
     * @param formData Optional form data to include
     * @param request HTTP servlet request (to get application context)
     * @return MultipartBody with all files and fields
     */
    private MultipartBody buildMultipartBody(List<String> filePaths, String formData, HttpServletRequest request) {
        try {
            MultipartBody multipartBody = new MultipartBody();

            // Get servlet context for path resolution
            ServletContext context = request.getServletContext();

            // Add each file to the multipart body
            for (String filePath : filePaths) {
                // Null or blank entries are ignored rather than treated as errors.
                if (filePath == null || filePath.trim().isEmpty()) {
                    continue;
                }

                // Resolve the full file path (handles queue paths)
                String resolvedPath = resolveFilePath(filePath.trim(), context);
                if (resolvedPath == null) {
                    log.error("Failed to resolve file path: " + filePath);
                    continue;
                }

                // Each file must exist and be readable; a failed check is logged and the file is
                // skipped, so one bad path does not stop the others.
                File file = new File(resolvedPath);
                if (!file.exists()) {
                    log.error("File not found: " + resolvedPath);
                    continue;
                }

                if (!file.canRead()) {
                    log.error("File not readable: " + resolvedPath);
                    continue;
                }

                // Add file with field name "files"
                multipartBody.addFile("files", file);
                log.debug("Added file to multipart upload: " + file.getName());
            }

            // Add form data if provided
            if (formData != null && !formData.trim().isEmpty()) {
                // The text body is sent as a single "data" field after all the file parts.
                multipartBody.addField("data", formData);
            }

            return multipartBody;

        } catch (Exception e) {
            log.error("Error building multipart body", e);
            return null;
        }
    }

    /**
     * Resolve file path to full path
     * Handles both simple paths (relative to MESSAGE_QUEUE) and queue-prefixed paths
     *
     * @param filePath Relative file path
     * @param context Servlet context
     * @return Full file path
     */
    private String resolveFilePath(String filePath, ServletContext context) {
        String fileName = filePath;
        String directory = "";
        String baseDir = "";
        String queue_ = "queue_";

        int hasQueue = fileName.indexOf(queue_);
        // '/' is chosen over '\' when both occur; a name with neither takes the plain-file branch.
        String sep = fileName.contains("/") ? "/" : (fileName.contains("\\") ? "\\" : "");

        // Example: "queue_inbox/sub/a.txt" has hasQueue 0, sep "/", firstSepPos 11 and lastSepPos
        // 15, so queueName is "inbox", fileName is "a.txt", and "/sub" is appended to the queue
        // directory.
        if (hasQueue > -1 && !sep.isEmpty()) {
            // Handle queue-specific path: queue_NAME/subdir/filename.ext
            int firstSepPos = fileName.indexOf(sep);
            int lastSepPos = fileName.lastIndexOf(sep);
            String queueName = fileName.substring(hasQueue + queue_.length(), firstSepPos);
            fileName = fileName.substring(fileName.lastIndexOf(sep) + 1);

            // Get queue directory
            directory = MessageUtil.getQueueFromFile(queueName, 0, context);
            // baseDir is fixed before the subdirectory is added, so the containment check allows
            // going down into the queue's subfolders but not out of the queue.
            baseDir = directory;

            // Append subdirectory if present
            if (firstSepPos != lastSepPos) {
                // The substring from the first to the last separator keeps the leading separator,
                // e.g. "/sub", and ends just before the file name.
                directory += filePath.substring(firstSepPos, lastSepPos);
            }

            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }
        } else if (!sep.isEmpty()) {
            // Handle path with directory: subdir/filename.ext
            directory = fileName.substring(0, fileName.lastIndexOf(sep) + 1);
            fileName = fileName.substring(fileName.lastIndexOf(sep) + 1);
        } else {
            // Simple filename - use MESSAGE_QUEUE directory
            directory = context.getRealPath("/" + Constants.MESSAGE_QUEUE);
            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }
            baseDir = directory;
        }

        String fullPath = directory + fileName;
        log.debug("Resolved file path: " + filePath + " -> " + fullPath);

        // Canonical comparison catches ".." segments, so a path such as "queue_inbox/../../x"
        // climbs out of baseDir, returns null and is skipped by the caller.
        if (!isInsideDirectory(baseDir, fullPath)) {
            log.error("File path outside of its base directory: " + filePath);
            return null;
        }

        return fullPath;
    }

    /**
     * Check that a path, once canonicalized, stays inside the given base directory
     */
    private static boolean isInsideDirectory(String baseDir, String fullPath) {
        try {
            // An empty or null baseDir means ".", which canonicalizes to the process working
            // directory.
            File base = new File(baseDir == null || baseDir.isEmpty() ? "." : baseDir).getCanonicalFile();
            File target = new File(fullPath).getCanonicalFile();
            // Path.startsWith compares whole name elements, so a base /data/q does not match
            // /data/qx.
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            log.error("Error resolving file path: " + fullPath, e);
            // A canonicalization failure counts as outside, so the file is rejected.
            return false;
        }
    }

    /**
     * Get AuthConfig by auth method type
     *
     * @param authMethod The AuthenticationMethod object with auth details
     * @param request HTTP servlet request (for OAuth2)
     * @return AuthConfig or null if no auth needed
     */
    private AuthConfig  getAuthConfigByName(AuthenticationMethod authMethod, HttpServletRequest request) {
        if (authMethod == null) {
            log.info("No authentication method specified, skipping authentication");
            return null;
        }

        try {
            // authType is matched case-sensitively; a null type makes the switch throw, which is
            // caught below and yields null, the same value as "no authentication".
            String authType = authMethod.getType();

            switch (authType) {
                case "basic":
                    return createBasicAuth(authMethod);

                case "bearer":
                    return createBearerAuth(authMethod);

                case "oauth2":
                    return createOAuth2Auth(authMethod, request);

                default:
                    log.warn("Unsupported auth type for V2 client: " + authType);
                    return null;
            }

        } catch (Exception e) {
            log.error("Error getting auth config", e);
            return null;
        }
    }

    /**
     * Create basic auth config from AuthenticationMethod
     */
    private AuthConfig createBasicAuth(AuthenticationMethod authMethod) {
        String username = authMethod.getUser();
        String password = authMethod.getP();

        // Decrypt password if needed
        if (authMethod.getPEncrypted() != null && authMethod.getPEncrypted()) {
            password = decryptPassword(password);
        }

        return new BasicAuthConfig(username, password);
    }

    /**
     * Create bearer token auth config from AuthenticationMethod
     */
    private AuthConfig createBearerAuth(AuthenticationMethod authMethod) {
        String token = authMethod.getTokenValue();
        return new BearerAuthConfig(token);
    }

    /**
     * Create OAuth2 auth config from AuthenticationMethod
     */
    private AuthConfig createOAuth2Auth(AuthenticationMethod authMethod, HttpServletRequest request) {
        try {
            // Any failure looking up the datasource or building the config returns null, the same
            // value as "no authentication".
            String datasource = OAuth2TokenStore.getDatasource(lib);
            return new OAuth2AuthMethodConfig(authMethod, lib, datasource);

        } catch (Exception e) {
            log.error("Error creating OAuth2 auth config", e);
            return null;
        }
    }

    /**
     * Decrypt password using 3DES decryption
     */
    private String decryptPassword(String encryptedPassword) {
        try {
            String encryptionKey = AppRuntimeProperties.getProperty(
                "password.encryption.key",
                null
            );
            // Without a configured key, or on any decryption error below, the input text is
            // returned unchanged instead of failing the call here.
            if (encryptionKey == null || encryptionKey.isEmpty()) {
                log.error("password.encryption.key is not configured; cannot decrypt password");
                return encryptedPassword;
            }
            TripleDES encryptor = new TripleDES(encryptionKey);
            return encryptor.decrypt(encryptedPassword);
        } catch (Exception e) {
            log.error("Error decrypting password", e);
            return encryptedPassword;
        }
    }

    /**
     * Detect content type from body
     */
    private String detectContentType(String body) {
        // Empty or blank bodies default to JSON; otherwise the trimmed first character decides,
        // e.g. "a=1&b=2" is form-encoded and " [1]" is JSON.
        if (body == null || body.trim().isEmpty()) {
            return "application/json";
        }

        String trimmedBody = body.trim();
        if (trimmedBody.startsWith("{") || trimmedBody.startsWith("[")) {
            return "application/json";
        } else {
            return "application/x-www-form-urlencoded";
        }
    }

    /**
     * Convert HTTP method string to HttpMethod enum
     */
    private HttpMethod getHttpMethod(String method) {
        if (method == null || method.trim().isEmpty()) {
            return HttpMethod.GET;
        }

        // Matching ignores case through toUpperCase; null, blank and unknown names such as "HEAD"
        // all fall back to GET.
        switch (method.toUpperCase()) {
            case "GET":
                return HttpMethod.GET;
            case "POST":
                return HttpMethod.POST;
            case "PUT":
                return HttpMethod.PUT;
            case "DELETE":
                return HttpMethod.DELETE;
            case "PATCH":
                return HttpMethod.PATCH;
            default:
                log.warn("Unknown HTTP method: " + method + ", defaulting to GET");
                return HttpMethod.GET;
        }
    }

    /**
     * Store API result in session
     */
    private void storeApiResultInSession(HttpServletRequest request, String stepKey, HttpResponse response) {
        // getSession() creates a session when none exists, so the result is always stored; a later
        // call with the same step key replaces it.
        HttpSession session = request.getSession();
        String sessionKey = API_RESULT_SESSION_PREFIX + stepKey;

        // Store the entire response
        String responseBody = response.bodyAsString();
        session.setAttribute(sessionKey, responseBody);

        log.debug("Stored API result in session with key: " + sessionKey);
    }

    /**
     * Retrieve API result from session
     */
    public static String getApiResultFromSession(HttpServletRequest request, String stepKey) {
        // getSession(false) avoids creating a session just to read; no session and no entry both
        // give null.
        HttpSession session = request.getSession(false);
        if (session == null) {
            return null;
        }

        String sessionKey = API_RESULT_SESSION_PREFIX + stepKey;
        Object result = session.getAttribute(sessionKey);

        return result != null ? result.toString() : null;
    }

    /**
     * Extract value from stored API result using dot notation path
     */
    public static String getApiResultValue(HttpServletRequest request, String stepKey, String dotNotationPath) {
        String jsonResponse = getApiResultFromSession(request, stepKey);
        // A missing or blank result returns null before parsing, and invalid JSON is caught and
        // also gives null, so callers cannot tell these cases apart.
        if (jsonResponse == null || jsonResponse.trim().isEmpty()) {
            return null;
        }

        try {
            JsonElement root = JsonParser.parseString(jsonResponse);
            return traverseJsonPath(root, dotNotationPath);
        } catch (Exception e) {
            log.error("Error parsing JSON or traversing path: " + dotNotationPath, e);
            return null;
        }
    }

    /**
     * Traverse JSON using dot notation path
     */
    private static String traverseJsonPath(JsonElement root, String path) {
        if (path == null || path.trim().isEmpty()) {
            // An empty path returns the whole document as JSON text.
            return root.toString();
        }

        // Example: path "data.id" on {"data":{"id":7}} steps into data, then id, and returns "7";
        // segments cannot index arrays, so "items.0" returns null when items is an array.
        String[] parts = path.split("\\.");
        JsonElement current = root;

        for (String part : parts) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }

            JsonObject obj = current.getAsJsonObject();
            current = obj.get(part);

            if (current == null) {
                return null;
            }
        }

        // Return the value as string
        if (current.isJsonPrimitive()) {
            // Primitives come back as bare text, so the JSON string "abc" returns abc without
            // quotes, while objects, arrays and JSON null are serialized.
            return current.getAsString();
        }

        return current.toString();
    }

    /**
     * Clear stored API result from session
     */
    public static void clearApiResult(HttpServletRequest request, String stepKey) {
        // Does nothing when there is no session, and never creates one.
        HttpSession session = request.getSession(false);
        if (session != null) {
            String sessionKey = API_RESULT_SESSION_PREFIX + stepKey;
            session.removeAttribute(sessionKey);
        }
    }
}

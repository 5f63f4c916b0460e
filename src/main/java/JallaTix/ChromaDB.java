/*
 * Exposes a REST resource that reads and deletes data in a Chroma vector store through its v2 HTTP
 * API, always using the default tenant and database. Each endpoint first checks that the
 * `embedding_store_type` property equals "chroma" and reads `chroma_url`. It then builds a JSON
 * body with Gson where one is needed, sends it through `executeChromaRequest`, and reshapes the
 * JSON reply into a list of maps wrapped in a `ResponseJson`. Every failure is caught and turned
 * into a `ResponseJson` with status "error" rather than thrown to the caller. Configuration is
 * read again on each call, so property changes apply without a restart; the only state the methods
 * share is the static Gson instance and the logger.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.webservicev2.BearerAuthConfig;
import com.jaldelor.webservicev2.HttpApiClient;
import com.jaldelor.webservicev2.HttpApiClientImpl;
import com.jaldelor.webservicev2.HttpApiException;
import com.jaldelor.webservicev2.HttpMethod;
import com.jaldelor.webservicev2.HttpRequest;
import com.jaldelor.webservicev2.HttpResponse;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The `mrclib` segment of the path is bound to the first parameter of every endpoint method.
 */
@Path("/{mrclib}/chromadb")
public class ChromaDB {

    private final static Logger log = LogManager.getLogger(ChromaDB.class);
    /**
     * One Gson instance is shared by all requests, which is fine because Gson is thread-safe once
     * built.
     */
    private final static Gson gson = new Gson();

    /**
     * These names are put into every collection-scoped endpoint path and reported by the status
     * call.
     */
    private static final String DEFAULT_TENANT = "default_tenant";
    private static final String DEFAULT_DATABASE = "default_database";

    /**
     * The JAX-RS runtime injects these fields for each request.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;

    // ============================================================================
    // Status & Connection Management
    // ============================================================================

    @GET
    @Path("/status")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getStatus(@PathParam("mrclib") String mrclib) {
        // The same list is returned on the success and the error path, so an error response
        // carries whatever was added before the failure.
        List<Object> data = new ArrayList<>();
        try {
            Map<String, Object> status = new HashMap<>();

            // A missing property gives null, and calling `equalsIgnoreCase` on the literal turns
            // null into false instead of throwing.
            String storeType = AppRuntimePropertiesMrcjava.getProperty("embedding_store_type");
            boolean isEnabled = "chroma".equalsIgnoreCase(storeType);
            status.put("enabled", isEnabled);
            status.put("storeType", storeType);

            // When the store is disabled, the result holds only "enabled" and "storeType"; url,
            // tenant, database and running appear only when it is enabled.
            if (isEnabled) {
                String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");
                status.put("url", chromaUrl);
                status.put("tenant", DEFAULT_TENANT);
                status.put("database", DEFAULT_DATABASE);

                // Check if ChromaDB is running
                boolean isRunning = checkChromaDBHealth(chromaUrl);
                status.put("running", isRunning);

                // The version is asked for only after the heartbeat succeeds. If that call fails,
                // only a warning is logged and "version" is left out, so the overall status stays
                // "success".
                if (isRunning) {
                    // Get version info
                    try {
                        HttpResponse versionResp = executeChromaRequest(chromaUrl, "/api/v2/version",
                                HttpMethod.GET, null);
                        if (versionResp.isSuccess()) {
                            // The version is stored as the raw body text, not as parsed JSON.
                            status.put("version", versionResp.bodyAsString());
                        }
                    } catch (Exception e) {
                        log.warn("Could not get ChromaDB version", e);
                    }
                }
            }

            data.add(status);
            return new ResponseJson("success", "", data);
        } catch (Exception e) {
            log.error("Error getting ChromaDB status", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    // ============================================================================
    // Collections
    // ============================================================================

    @GET
    @Path("/collections")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getCollections(@PathParam("mrclib") String mrclib) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            // If `chroma_url` is unset, the null reaches `executeChromaRequest`, whose `endsWith`
            // call throws; the catch below reports this as an error.
            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");
            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections",
                    DEFAULT_TENANT, DEFAULT_DATABASE);

            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.GET, null);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to get collections: " + httpResp.getStatusCode(), data);
            }

            // A body that parses to anything other than an array yields an empty success list, and
            // entries in the array that are not objects are skipped.
            JsonElement jsonElement = gson.fromJson(httpResp.bodyAsString(), JsonElement.class);
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                for (JsonElement element : jsonArray) {
                    if (element.isJsonObject()) {
                        JsonObject obj = element.getAsJsonObject();
                        Map<String, Object> collection = new HashMap<>();
                        // `getJsonString` returns null for missing keys, so these maps can hold
                        // null values.
                        collection.put("id", getJsonString(obj, "id"));
                        collection.put("name", getJsonString(obj, "name"));
                        collection.put("tenant", getJsonString(obj, "tenant"));
                        collection.put("database", getJsonString(obj, "database"));

                        if (obj.has("metadata") && !obj.get("metadata").isJsonNull()) {
                            // Gson maps metadata into a generic Map, so numeric values come back
                            // as Double.
                            collection.put("metadata", gson.fromJson(obj.get("metadata"), Map.class));
                        }

                        data.add(collection);
                    }
                }
            }

            return new ResponseJson("success", "", data);
        } catch (Exception e) {
            log.error("Error getting collections", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    // ============================================================================
    // Chunks
    // ============================================================================

    @GET
    @Path("/chunks")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getChunks(@PathParam("mrclib") String mrclib,
            @QueryParam("collectionId") String collectionId,
            @QueryParam("limit") Integer limit,
            @QueryParam("offset") Integer offset,
            @QueryParam("fileName") String fileName) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            // This check runs before any HTTP call, so a blank ID never reaches Chroma.
            if (collectionId == null || collectionId.trim().isEmpty()) {
                return new ResponseJson("error", "Collection ID is required", data);
            }

            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");

            // Build the GET request body
            Map<String, Object> queryBody = new HashMap<>();
            // Absent, zero or negative limits fall back to 100; for example, limit=0 sends 100 and
            // limit=25 sends 25.
            if (limit != null && limit > 0) {
                queryBody.put("limit", limit);
            } else {
                queryBody.put("limit", 100); // Default limit
            }
            // A null, zero or negative offset is left out of the body, so the read starts from the
            // first record.
            if (offset != null && offset > 0) {
                queryBody.put("offset", offset);
            }
            // The where filter matches the `file_name` metadata key exactly; a blank name means no
            // filter.
            if (fileName != null && !fileName.trim().isEmpty()) {
                Map<String, Object> where = new HashMap<>();
                where.put("file_name", fileName);
                queryBody.put("where", where);
            }
            // Only metadatas and documents are requested, so embeddings are not sent back.
            queryBody.put("include", new String[] { "metadatas", "documents" });

            String body = gson.toJson(queryBody);

            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections/%s/get",
                    DEFAULT_TENANT, DEFAULT_DATABASE, encodePathSegment(collectionId));

            // Chroma's record read is a POST with a JSON body, even though this endpoint is a GET.
            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.POST, body);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to get chunks: " + httpResp.getStatusCode(), data);
            }

            // Parsing as a JsonObject throws on an array or scalar body, and the catch turns that
            // into an error response.
            JsonObject jsonResponse = gson.fromJson(httpResp.bodyAsString(), JsonObject.class);

            // Extract IDs, documents, and metadatas
            if (jsonResponse.has("ids") && jsonResponse.get("ids").isJsonArray()) {
                JsonArray ids = jsonResponse.getAsJsonArray("ids");
                // Missing documents or metadatas become empty arrays, so the bounds checks below
                // just skip those fields.
                JsonArray documents = jsonResponse.has("documents") ? jsonResponse.getAsJsonArray("documents")
                        : new JsonArray();
                JsonArray metadatas = jsonResponse.has("metadatas") ? jsonResponse.getAsJsonArray("metadatas")
                        : new JsonArray();

                // Chroma returns parallel arrays, so index i ties an id to its document and
                // metadata. For example, ids ["a","b"] with documents ["x"] gives chunk "b" no
                // "document" key.
                for (int i = 0; i < ids.size(); i++) {
                    Map<String, Object> chunk = new HashMap<>();
                    chunk.put("id", ids.get(i).getAsString());

                    if (i < documents.size() && !documents.get(i).isJsonNull()) {
                        chunk.put("document", documents.get(i).getAsString());
                    }

                    if (i < metadatas.size() && !metadatas.get(i).isJsonNull()) {
                        chunk.put("metadata", gson.fromJson(metadatas.get(i), Map.class));
                    }

                    data.add(chunk);
                }
            }

            return new ResponseJson("success", "", data);
        } catch (Exception e) {
            log.error("Error getting chunks", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    @GET
    @Path("/files")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getFileNames(@PathParam("mrclib") String mrclib,
            @QueryParam("collectionId") String collectionId) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            if (collectionId == null || collectionId.trim().isEmpty()) {
                return new ResponseJson("error", "Collection ID is required", data);
            }

            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");

            // Get all metadata to extract unique file names
            Map<String, Object> queryBody = new HashMap<>();
            // Only one read is made, so counts cover at most the first 10000 records Chroma
            // returns.
            queryBody.put("limit", 10000); // Get a large number to retrieve all
            queryBody.put("include", new String[] { "metadatas" });

            String body = gson.toJson(queryBody);

            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections/%s/get",
                    DEFAULT_TENANT, DEFAULT_DATABASE, encodePathSegment(collectionId));

            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.POST, body);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to get file names: " + httpResp.getStatusCode(), data);
            }

            JsonObject jsonResponse = gson.fromJson(httpResp.bodyAsString(), JsonObject.class);

            // Maps each distinct `file_name` value to how many chunk metadatas carry it.
            Map<String, Integer> fileNameCounts = new HashMap<>();

            if (jsonResponse.has("metadatas") && jsonResponse.get("metadatas").isJsonArray()) {
                JsonArray metadatas = jsonResponse.getAsJsonArray("metadatas");

                for (JsonElement metadataElement : metadatas) {
                    if (metadataElement.isJsonObject()) {
                        JsonObject metadata = metadataElement.getAsJsonObject();
                        String fileName = getJsonString(metadata, "file_name");

                        // Records with no `file_name`, a null one or an empty one are not counted
                        // under any file.
                        if (fileName != null && !fileName.isEmpty()) {
                            fileNameCounts.put(fileName, fileNameCounts.getOrDefault(fileName, 0) + 1);
                        }
                    }
                }
            }

            // Convert to list
            for (Map.Entry<String, Integer> entry : fileNameCounts.entrySet()) {
                // The order follows HashMap iteration, so it is unspecified. For example, three
                // chunks from "a.pdf" and one from "b.txt" give two entries with `chunkCount` 3
                // and 1.
                Map<String, Object> file = new HashMap<>();
                file.put("fileName", entry.getKey());
                file.put("chunkCount", entry.getValue());
                data.add(file);
            }

            return new ResponseJson("success", "", data);
        } catch (Exception e) {
            log.error("Error getting file names", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    // ============================================================================
    // Delete Operations
    // ============================================================================

    @POST
    @Path("/chunk")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson deleteChunk(@PathParam("mrclib") String mrclib,
            @QueryParam("collectionId") String collectionId,
            @QueryParam("chunkId") String chunkId) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            if (collectionId == null || collectionId.trim().isEmpty()) {
                return new ResponseJson("error", "Collection ID is required", data);
            }

            if (chunkId == null || chunkId.trim().isEmpty()) {
                return new ResponseJson("error", "Chunk ID is required", data);
            }

            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");

            Map<String, Object> deleteBody = new HashMap<>();
            // The body names a single ID in the array form that Chroma's delete call expects.
            deleteBody.put("ids", new String[] { chunkId });

            String body = gson.toJson(deleteBody);

            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections/%s/delete",
                    DEFAULT_TENANT, DEFAULT_DATABASE, encodePathSegment(collectionId));

            // Deletion goes through Chroma's POST `/delete` action rather than HTTP DELETE.
            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.POST, body);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to delete chunk: " + httpResp.getStatusCode(), data);
            }

            return new ResponseJson("success", "Chunk deleted successfully", data);
        } catch (Exception e) {
            log.error("Error deleting chunk", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    @POST
    @Path("/file")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson deleteFileChunks(@PathParam("mrclib") String mrclib,
            @QueryParam("collectionId") String collectionId,
            @QueryParam("fileName") String fileName) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            if (collectionId == null || collectionId.trim().isEmpty()) {
                return new ResponseJson("error", "Collection ID is required", data);
            }

            if (fileName == null || fileName.trim().isEmpty()) {
                return new ResponseJson("error", "File name is required", data);
            }

            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");

            // A where-only delete removes every chunk whose `file_name` metadata exactly equals
            // the given name, in one call.
            Map<String, Object> deleteBody = new HashMap<>();
            Map<String, Object> where = new HashMap<>();
            where.put("file_name", fileName);
            deleteBody.put("where", where);

            String body = gson.toJson(deleteBody);

            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections/%s/delete",
                    DEFAULT_TENANT, DEFAULT_DATABASE, encodePathSegment(collectionId));

            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.POST, body);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to delete file chunks: " + httpResp.getStatusCode(), data);
            }

            return new ResponseJson("success", "All chunks for file deleted successfully", data);
        } catch (Exception e) {
            log.error("Error deleting file chunks", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    @POST
    @Path("/collection")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson deleteCollection(@PathParam("mrclib") String mrclib,
            @QueryParam("collectionId") String collectionId) {
        List<Object> data = new ArrayList<>();
        try {
            if (!isChromaEnabled()) {
                return new ResponseJson("error", "ChromaDB is not enabled", data);
            }

            if (collectionId == null || collectionId.trim().isEmpty()) {
                return new ResponseJson("error", "Collection ID is required", data);
            }

            String chromaUrl = AppRuntimePropertiesMrcjava.getProperty("chroma_url");

            // With no action suffix, this path addresses the collection itself, and the HTTP
            // DELETE below removes it with all its records.
            String endpoint = String.format("/api/v2/tenants/%s/databases/%s/collections/%s",
                    DEFAULT_TENANT, DEFAULT_DATABASE, encodePathSegment(collectionId));

            HttpResponse httpResp = executeChromaRequest(chromaUrl, endpoint, HttpMethod.DELETE, null);

            if (!httpResp.isSuccess()) {
                return new ResponseJson("error", "Failed to delete collection: " + httpResp.getStatusCode(), data);
            }

            return new ResponseJson("success", "Collection deleted successfully", data);
        } catch (Exception e) {
            log.error("Error deleting collection", e);
            return new ResponseJson("error", "Error: " + e.getMessage(), data);
        }
    }

    // ============================================================================
    // Helper Methods
    // ============================================================================

    private static String encodePathSegment(String value) {
        // `URLEncoder` uses form encoding, so "+" from spaces becomes "%20" for a path segment,
        // and dots are escaped so that a value such as ".." cannot act as a dot segment. For
        // example, "my coll.v1" becomes "my%20coll%2Ev1". Callers reject null and blank IDs before
        // calling this.
        return URLEncoder.encode(value, StandardCharsets.UTF_8)
                .replace("+", "%20")
                .replace(".", "%2E");
    }

    /**
     * The property is read on every call, so each endpoint reflects the current configuration.
     */
    private boolean isChromaEnabled() {
        String storeType = AppRuntimePropertiesMrcjava.getProperty("embedding_store_type");
        return "chroma".equalsIgnoreCase(storeType);
    }

    /**
     * Any exception, including an unreachable host, is logged at debug and reported as not
     * running, so the status endpoint never fails because of the heartbeat.
     */
    private boolean checkChromaDBHealth(String chromaUrl) {
        try {
            HttpResponse resp = executeChromaRequest(chromaUrl, "/api/v2/heartbeat", HttpMethod.GET, null);
            return resp.isSuccess();
        } catch (Exception e) {
            log.debug("ChromaDB health check failed", e);
            return false;
        }
    }

    /**
     * Executes a request to ChromaDB API using HttpApiClient with automatic API key
     * application.
     * 
     * @param baseUrl  The base URL of the ChromaDB server
     * @param endpoint The API endpoint (e.g., "/api/v2/version")
     * @param method   The HTTP method
     * @param body     Optional request body (for POST/PUT)
     * @return HttpResponse
     * @throws HttpApiException if the request fails
     */
    private HttpResponse executeChromaRequest(String baseUrl, String endpoint, HttpMethod method, String body)
            throws HttpApiException {
        // Create HttpApiClientImpl
        HttpApiClientImpl impl = new HttpApiClientImpl();
        // A new client is created for each request and closed in the finally block below, so no
        // connection state is carried between calls.
        HttpApiClient client = impl;

        // Construct full URL - ensure baseUrl ends with / and endpoint doesn't start
        // with /
        String url = baseUrl;
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += endpoint.startsWith("/") ? endpoint.substring(1) : endpoint;

        // Build the request with automatic API key detection
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(url)
                .method(method);

        // Apply Bearer token authentication if chroma_api_key is configured
        String apiKey = AppRuntimePropertiesMrcjava.getProperty("chroma_api_key");
        // A null, empty or whitespace-only key sends the request without authentication.
        if (apiKey != null && !apiKey.trim().isEmpty()) {
            BearerAuthConfig auth = new BearerAuthConfig(apiKey);
            builder.auth(auth);
        }

        // Set body if provided
        if (body != null) {
            // The body and the JSON content type are set only when a body is given, so GET and
            // DELETE calls send neither.
            builder.body(body);
            builder.header("Content-Type", "application/json");
        }

        HttpRequest request = builder.build();

        try {
            // The finally block runs after the response is returned or after `execute` throws, and
            // a failed close is only logged, so it never hides the result or the original
            // exception.
            return client.execute(request);
        } finally {
            // Close the client if it's our implementation
            if (impl instanceof HttpApiClientImpl) {
                try {
                    (impl).close();
                } catch (IOException e) {
                    log.error("Error closing API client", e);
                }
            }
        }
    }

    /**
     * Returns null when the key is missing or holds JSON null. A number comes back as its text
     * form, while a nested object throws, and callers' catch blocks report that as an error.
     */
    private String getJsonString(JsonObject obj, String key) {
        if (obj.has(key) && !obj.get(key).isJsonNull()) {
            return obj.get(key).getAsString();
        }
        return null;
    }
}

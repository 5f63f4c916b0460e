/*
 * Imports an OpenAPI description into a stored web-service configuration in two steps. The parse
 * call fetches a spec over HTTP(S) or takes it inline. It turns the spec's servers, security
 * schemes and operations into plain maps and flags each map that the mrclib's current
 * configuration already holds. The add calls each take one map, bind it through Gson to BaseURL,
 * AuthenticationMethod or ServiceEndpoint, and answer 400 if a match exists; otherwise they append
 * it and write the whole configuration. Both steps match on openApiSource plus the server URL, the
 * scheme name, or the path and method, so an added item without an openApiSource is never treated
 * as a duplicate.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.BaseURL;
import com.jaldelor.webservice.ServiceEndpoint;
import com.jaldelor.webservice.WebServiceConfig;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each method below extends this path, and the {mrclib} segment selects which stored configuration
 * is read by getConfig and written by writeServiceConfig.
 */
@Path("/{mrclib}/openapi")
public class OpenAPIWebserviceUI {
    private static final Logger log = LogManager.getLogger(OpenAPIWebserviceUI.class);
    /**
     * Injected by the JAX-RS container and copied into webServices before each config access.
     */
    @Context ServletContext context;
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    
    private final String SEP = File.separator;
    /**
     * Pretty-printing applies everywhere this instance serializes, so body templates and schema
     * samples come out as multi-line JSON strings; the add methods also use it to round-trip the
     * request map into typed objects.
     */
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Its context and request fields are overwritten at the start of each call that uses it, so
     * each method assigns them before getConfig or writeServiceConfig runs.
     */
    private WebServices webServices = new WebServices();
    
    /*
     * Parse OpenAPI specification from URL or file content
     */
    @POST
    @Path("/parse")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response parseOpenAPI(Map<String,Object> jsonData, @PathParam("mrclib") String mrclib) {
        // Every failure below ends in the catch and becomes a 500 carrying the exception message,
        // including a non-string url or content (ClassCastException), a malformed spec or a
        // missing required key.
        try {
            String url = (String) jsonData.get("url");
            String content = (String) jsonData.get("content");
            // The source tag stamped on every extracted item is the URL as given, or the literal
            // "uploaded" when url is null; an empty url string yields an empty tag even though the
            // content branch is then used. Because every upload shares the tag "uploaded", items
            // from two different uploaded specs with the same path and method are flagged as
            // existing.
            String metaObject = url != null ? url : "uploaded";
            
            String spec;
            // The URL wins when both are present; an empty string counts as absent.
            if (url != null && !url.isEmpty()) {
                spec = fetchFromUrl(url);
            } else if (content != null && !content.isEmpty()) {
                spec = content;
            } else {
                return Response.status(400)
                    .entity(new ResponseJson("error", "No URL or content provided", null))
                    .build();
            }
            
            // The spec must be JSON whose root is an object; a root array or primitive makes
            // getAsJsonObject throw, and the request answers 500.
            JsonObject openApiSpec = JsonParser.parseString(spec).getAsJsonObject();
            
            // Servers and schemes are extracted first because extractEndpoints reads them: the
            // first server's name becomes each endpoint's baseUrlName, and the scheme list
            // resolves each operation's auth.
            List<Map<String, Object>> servers = extractServers(openApiSpec, metaObject);
            List<Map<String, Object>> securitySchemes = extractSecuritySchemes(openApiSpec, metaObject);
            List<Map<String, Object>> endpoints = extractEndpoints(openApiSpec, metaObject, servers, securitySchemes);
            
            // Mark duplicates
            String mpowerRoot = MetaUtil.mpowerRoot(context);
            // Only context is assigned here; the add methods below also assign request before
            // writing.
            webServices.context = context;
            WebServiceConfig config = webServices.getConfig(mpowerRoot, mrclib);
            
            // Each mark call adds an "exists" boolean to every extracted map, showing the caller
            // which items the stored configuration already holds.
            markDuplicates(servers, config.getBaseURLs());
            markDuplicateAuth(securitySchemes, config.getAuthenticationMethods());
            markDuplicateEndpoints(endpoints, config.getServiceEndpoints());
            
            Map<String, Object> result = new HashMap<>();
            result.put("servers", servers);
            result.put("securitySchemes", securitySchemes);
            result.put("endpoints", endpoints);
            result.put("info", extractInfo(openApiSpec));
            
            // The single result map is wrapped in a one-element list as the ResponseJson payload.
            return Response.ok(new ResponseJson("success", "",
                Arrays.asList(result))).build();
                
        } catch (Exception e) {
            log.error("Error parsing OpenAPI spec", e);
            return Response.status(500)
                .entity(new ResponseJson("error", "Error parsing OpenAPI: " + e.getMessage(), null))
                .build();
        }
    }
    
    /*
     * Add endpoint to service config
     */
    @POST
    @Path("/addEndpoint")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addEndpoint(Map<String,Object> jsonData, @PathParam("mrclib") String mrclib) {
        try {
            String mpowerRoot = MetaUtil.mpowerRoot(context);
            webServices.context = context;
            webServices.request = request;
            WebServiceConfig config = webServices.getConfig(mpowerRoot, mrclib);
            
            // Round-trips the map through Gson to bind it to ServiceEndpoint; keys with no
            // matching field are ignored.
            ServiceEndpoint endpoint = gson.fromJson(gson.toJson(jsonData), ServiceEndpoint.class);
            
            // Check if already exists
            boolean exists = config.getServiceEndpoints().stream()
                .anyMatch(e -> matchesOpenApiEndpoint(e, endpoint));
            
            // Matching needs a non-null openApiSource on both sides, so an endpoint posted without
            // one is never rejected and is appended even if an identical one exists.
            if (exists) {
                return Response.status(400)
                    .entity(new ResponseJson("error", "Endpoint already exists", null))
                    .build();
            }
            
            // The new endpoint is appended to the loaded list, and the whole configuration is then
            // written back in one call.
            config.getServiceEndpoints().add(endpoint);
            ResponseJson result = webServices.writeServiceConfig(config, mpowerRoot, mrclib);
            
            // Answers 200 with whatever ResponseJson the write produced, so an error reported
            // inside that object still arrives with HTTP 200.
            return Response.ok(result).build();
        } catch (Exception e) {
            log.error("Error adding endpoint", e);
            return Response.status(500)
                .entity(new ResponseJson("error", "Error adding endpoint: " + e.getMessage(), null))
                .build();
        }
    }
    
    /*
     * Add BaseURL to service config
     */
    @POST
    @Path("/addBaseURL")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addBaseURL(Map<String,Object> jsonData, @PathParam("mrclib") String mrclib) {
        try {
            String mpowerRoot = MetaUtil.mpowerRoot(context);
            webServices.context = context;
            webServices.request = request;
            WebServiceConfig config = webServices.getConfig(mpowerRoot, mrclib);
            
            // Same Gson round-trip as in addEndpoint, here binding to BaseURL.
            BaseURL baseURL = gson.fromJson(gson.toJson(jsonData), BaseURL.class);
            
            // Check if already exists
            boolean exists = config.getBaseURLs().stream()
                .anyMatch(b -> matchesOpenApiBaseUrl(b, baseURL));
            
            // A duplicate here means the same openApiSource and openApiServerUrl; a null source on
            // either side always passes.
            if (exists) {
                return Response.status(400)
                    .entity(new ResponseJson("error", "Base URL already exists", null))
                    .build();
            }
            
            config.getBaseURLs().add(baseURL);
            ResponseJson result = webServices.writeServiceConfig(config, mpowerRoot, mrclib);
            
            return Response.ok(result).build();
        } catch (Exception e) {
            log.error("Error adding base URL", e);
            return Response.status(500)
                .entity(new ResponseJson("error", "Error adding base URL: " + e.getMessage(), null))
                .build();
        }
    }
    
    /*
     * Add AuthenticationMethod to service config
     */
    @POST
    @Path("/addAuthMethod")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addAuthMethod(Map<String,Object> jsonData, @PathParam("mrclib") String mrclib) {
        try {
            String mpowerRoot = MetaUtil.mpowerRoot(context);
            webServices.context = context;
            webServices.request = request;
            WebServiceConfig config = webServices.getConfig(mpowerRoot, mrclib);
            
            // Same Gson round-trip, binding to AuthenticationMethod.
            AuthenticationMethod authMethod = gson.fromJson(gson.toJson(jsonData), AuthenticationMethod.class);
            
            // Check if already exists
            boolean exists = config.getAuthenticationMethods().stream()
                .anyMatch(a -> matchesOpenApiAuth(a, authMethod));
            
            // A duplicate here means the same openApiSource and openApiSecuritySchemeName.
            if (exists) {
                return Response.status(400)
                    .entity(new ResponseJson("error", "Authentication method already exists", null))
                    .build();
            }
            
            config.getAuthenticationMethods().add(authMethod);
            ResponseJson result = webServices.writeServiceConfig(config, mpowerRoot, mrclib);
            
            return Response.ok(result).build();
        } catch (Exception e) {
            log.error("Error adding auth method", e);
            return Response.status(500)
                .entity(new ResponseJson("error", "Error adding auth method: " + e.getMessage(), null))
                .build();
        }
    }
    
    // ==================== HELPER METHODS ====================
    
    private String fetchFromUrl(String urlString) throws IOException {
        // A string that is not a valid URL throws MalformedURLException, an IOException, which
        // parseOpenAPI turns into a 500.
        java.net.URL url = new java.net.URL(urlString);
        String protocol = url.getProtocol();
        // Only http and https are accepted; file, ftp and other schemes are refused before any
        // connection is opened.
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("Unsupported URL scheme: " + protocol);
        }
        java.net.URLConnection connection = url.openConnection();
        // Connect and read are each capped at 30000 ms, so a stalled host fails the call after at
        // most 30 seconds per phase.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try (java.io.InputStream in = connection.getInputStream()) {
            // The whole body is read into memory and decoded as UTF-8 whatever charset the server
            // declares; the stream closes when the try block exits.
            return IOUtils.toString(in, "UTF-8");
        }
    }
    
    /**
     * Returns an empty map when the spec has no info object; an absent title, version or
     * description becomes an empty string, and a non-string value makes getAsString throw.
     */
    private Map<String, Object> extractInfo(JsonObject spec) {
        Map<String, Object> info = new HashMap<>();
        if (spec.has("info")) {
            JsonObject infoObj = spec.getAsJsonObject("info");
            info.put("title", infoObj.has("title") ? infoObj.get("title").getAsString() : "");
            info.put("version", infoObj.has("version") ? infoObj.get("version").getAsString() : "");
            info.put("description", infoObj.has("description") ? infoObj.get("description").getAsString() : "");
        }
        return info;
    }
    
    /**
     * Returns one map per servers entry in spec order, or an empty list when the key is absent. An
     * entry without url yields null from get, and the NullPointerException ends the parse with a
     * 500. URL templates such as {port} are kept verbatim.
     */
    private List<Map<String, Object>> extractServers(JsonObject spec, String metaObject) {
        List<Map<String, Object>> servers = new ArrayList<>();
        
        if (spec.has("servers")) {
            JsonArray serversArray = spec.getAsJsonArray("servers");
            for (JsonElement serverElement : serversArray) {
                JsonObject serverObj = serverElement.getAsJsonObject();
                String url = serverObj.get("url").getAsString();
                String description = serverObj.has("description") 
                    ? serverObj.get("description").getAsString() : "";
                
                Map<String, Object> server = new HashMap<>();
                server.put("url", url);
                server.put("description", description);
                server.put("name", generateServerName(url, description));
                // markDuplicates compares openApiSource together with openApiServerUrl against
                // stored base URLs.
                server.put("openApiSource", metaObject);
                server.put("openApiServerUrl", url);
                
                servers.add(server);
            }
        }
        
        return servers;
    }
    
    /**
     * Walks components.securitySchemes in key order. Schemes that parseSecurityScheme does not
     * support come back null and are left out, so the list can be shorter than the spec's map.
     */
    private List<Map<String, Object>> extractSecuritySchemes(JsonObject spec, String metaObject) {
        List<Map<String, Object>> schemes = new ArrayList<>();
        
        if (spec.has("components")) {
            JsonObject components = spec.getAsJsonObject("components");
            if (components.has("securitySchemes")) {
                JsonObject securitySchemes = components.getAsJsonObject("securitySchemes");
                
                for (String schemeName : securitySchemes.keySet()) {
                    JsonObject schemeObj = securitySchemes.getAsJsonObject(schemeName);
                    Map<String, Object> scheme = parseSecurityScheme(schemeName, schemeObj, metaObject);
                    if (scheme != null) {
                        schemes.add(scheme);
                    }
                }
            }
        }
        
        return schemes;
    }
    
    /**
     * Builds one map per scheme. The original key is kept in openApiSecuritySchemeName because
     * operation security and the duplicate checks match on it, while name holds the sanitized
     * form. A scheme without type throws and fails the whole parse.
     */
    private Map<String, Object> parseSecurityScheme(String schemeName, JsonObject schemeObj, String metaObject) {
        String type = schemeObj.get("type").getAsString();
        String description = schemeObj.has("description") 
            ? schemeObj.get("description").getAsString() : "";
        
        Map<String, Object> scheme = new HashMap<>();
        scheme.put("name", sanitizeName(schemeName));
        scheme.put("description", description);
        scheme.put("openApiSource", metaObject);
        scheme.put("openApiSecuritySchemeName", schemeName);
        
        // Type comparison ignores case: apiKey, APIKEY and apikey all reach the first case, and
        // any other type, such as openIdConnect, returns null.
        switch (type.toLowerCase()) {
            case "apikey":
                scheme.put("type", "API_KEY");
                // For an API key, in (header, query or cookie) becomes tokenLoc and the key's name
                // becomes sessionKey; both must be present.
                scheme.put("tokenLoc", schemeObj.get("in").getAsString());
                scheme.put("sessionKey", schemeObj.get("name").getAsString());
                break;
                
            case "http":
                String httpScheme = schemeObj.has("scheme") 
                    ? schemeObj.get("scheme").getAsString() : "basic";
                if ("bearer".equalsIgnoreCase(httpScheme)) {
                    scheme.put("type", "BEARER");
                    // Bearer tokens are fixed to the Authorization header.
                    scheme.put("tokenLoc", "header");
                    scheme.put("sessionKey", "Authorization");
                } else {
                    scheme.put("type", "BASIC");
                }
                break;
                
            case "oauth2":
                scheme.put("type", "OAUTH2");
                // An oauth2 scheme without flows passes null here, and the NullPointerException in
                // parseOAuth2Flows ends the parse with a 500.
                JsonObject flows = schemeObj.getAsJsonObject("flows");
                parseOAuth2Flows(flows, scheme);
                break;
                
            default:
                return null;
        }
        
        return scheme;
    }
    
    /**
     * Records only the first flow found, in the fixed order authorizationCode, clientCredentials,
     * implicit, password, so a scheme that declares several keeps just one. URLs missing from the
     * chosen flow become empty strings, and if none of the four flows is present only type OAUTH2
     * is set.
     */
    private void parseOAuth2Flows(JsonObject flows, Map<String, Object> scheme) {
        if (flows.has("authorizationCode")) {
            JsonObject flow = flows.getAsJsonObject("authorizationCode");
            scheme.put("oauth2GrantType", "authorizationCode");
            scheme.put("oauth2AuthorizationUrl", flow.has("authorizationUrl") 
                ? flow.get("authorizationUrl").getAsString() : "");
            scheme.put("oauth2TokenUrl", flow.has("tokenUrl") 
                ? flow.get("tokenUrl").getAsString() : "");
            scheme.put("oauth2RefreshUrl", flow.has("refreshUrl") 
                ? flow.get("refreshUrl").getAsString() : "");
            // Scope names, the keys of scopes, are joined with single spaces, e.g. read and write
            // give "read write"; the scope descriptions are dropped.
            if (flow.has("scopes")) {
                scheme.put("oauth2Scope", String.join(" ", 
                    flow.getAsJsonObject("scopes").keySet()));
            }
        } else if (flows.has("clientCredentials")) {
            JsonObject flow = flows.getAsJsonObject("clientCredentials");
            scheme.put("oauth2GrantType", "clientCredentials");
            scheme.put("oauth2TokenUrl", flow.has("tokenUrl") 
                ? flow.get("tokenUrl").getAsString() : "");
            if (flow.has("scopes")) {
                scheme.put("oauth2Scope", String.join(" ", 
                    flow.getAsJsonObject("scopes").keySet()));
            }
        } else if (flows.has("implicit")) {
            JsonObject flow = flows.getAsJsonObject("implicit");
            scheme.put("oauth2GrantType", "implicit");
            scheme.put("oauth2AuthorizationUrl", flow.has("authorizationUrl") 
                ? flow.get("authorizationUrl").getAsString() : "");
            if (flow.has("scopes")) {
                scheme.put("oauth2Scope", String.join(" ", 
                    flow.getAsJsonObject("scopes").keySet()));
            }
        } else if (flows.has("password")) {
            JsonObject flow = flows.getAsJsonObject("password");
            scheme.put("oauth2GrantType", "password");
            scheme.put("oauth2TokenUrl", flow.has("tokenUrl") 
                ? flow.get("tokenUrl").getAsString() : "");
            if (flow.has("scopes")) {
                scheme.put("oauth2Scope", String.join(" ", 
                    flow.getAsJsonObject("scopes").keySet()));
            }
        }
    }
    
    /**
     * Returns an empty list for a spec without paths. Otherwise it emits one endpoint per
     * operation, with paths in the spec's key order and, within a path, methods in the fixed order
     * of the list below.
     */
    private List<Map<String, Object>> extractEndpoints(JsonObject spec, String metaObject,
            List<Map<String, Object>> servers, List<Map<String, Object>> securitySchemes) {
        List<Map<String, Object>> endpoints = new ArrayList<>();
        
        if (!spec.has("paths")) {
            return endpoints;
        }
        
        JsonObject paths = spec.getAsJsonObject("paths");
        
        for (String path : paths.keySet()) {
            JsonObject pathItem = paths.getAsJsonObject(path);
            
            // Only these seven methods are read; trace and path-level keys such as parameters or
            // summary are not looked at.
            for (String method : Arrays.asList("get", "post", "put", "delete", "patch", "options", "head")) {
                if (pathItem.has(method)) {
                    JsonObject operation = pathItem.getAsJsonObject(method);
                    Map<String, Object> endpoint = parseOperation(path, method, operation, 
                        metaObject, servers, securitySchemes);
                    endpoints.add(endpoint);
                }
            }
        }
        
        return endpoints;
    }
    
    /**
     * Turns one operation into an endpoint map. Keys it reads without a presence check, such as in
     * and name on each parameter, must exist or the whole parse fails.
     */
    private Map<String, Object> parseOperation(String path, String method, JsonObject operation,
            String metaObject, List<Map<String, Object>> servers, List<Map<String, Object>> securitySchemes) {
        Map<String, Object> endpoint = new HashMap<>();
        
        String operationId = operation.has("operationId") 
            ? operation.get("operationId").getAsString() : null;
        // Without an operationId the name is built raw, not sanitized: GET on /users/{id} gives
        // GET__users__id_.
        String name = operationId != null ? sanitizeName(operationId) 
            : method.toUpperCase() + "_" + path.replaceAll("[^a-zA-Z0-9]", "_");
        
        String summary = operation.has("summary") ? operation.get("summary").getAsString() : "";
        // The description falls back to the summary, which itself defaults to an empty string.
        String description = operation.has("description") 
            ? operation.get("description").getAsString() : summary;
        
        List<String> tags = new ArrayList<>();
        if (operation.has("tags")) {
            JsonArray tagsArray = operation.getAsJsonArray("tags");
            for (JsonElement tagElement : tagsArray) {
                tags.add(tagElement.getAsString());
            }
        }
        // Untagged operations are grouped under Uncategorized, so every endpoint has at least one
        // tag.
        if (tags.isEmpty()) {
            tags.add("Uncategorized");
        }
        
        endpoint.put("name", name);
        endpoint.put("description", description);
        endpoint.put("httpMethod", method.toUpperCase());
        endpoint.put("tags", tags);
        endpoint.put("openApiSource", metaObject);
        // openApiOperationId may be null; openApiPath and the upper-case openApiMethod form the
        // duplicate key together with openApiSource.
        endpoint.put("openApiOperationId", operationId);
        endpoint.put("openApiPath", path);
        endpoint.put("openApiMethod", method.toUpperCase());
        // Only GET is marked read-only; HEAD and OPTIONS are not.
        endpoint.put("readOnly", method.equalsIgnoreCase("get"));
        
        // Determine base URL
        if (servers != null && !servers.isEmpty()) {
            // url is the bare path in both branches; only baseUrlName differs, and it is set from
            // the first server when one exists.
            Map<String, Object> server = servers.get(0);
            endpoint.put("baseUrlName", server.get("name"));
            endpoint.put("url", path);
        } else {
            endpoint.put("url", path);
        }
        
        // Parse parameters
        List<Map<String, Object>> parmMappings = new ArrayList<>();
        List<Map<String, Object>> formParameters = new ArrayList<>();
        
        if (operation.has("parameters")) {
            JsonArray parameters = operation.getAsJsonArray("parameters");
            for (JsonElement paramElement : parameters) {
                JsonObject param = paramElement.getAsJsonObject();
                String paramIn = param.get("in").getAsString();
                String paramName = param.get("name").getAsString();
                
                Map<String, Object> parm = new HashMap<>();
                parm.put("name", paramName);
                // Each parameter maps to a placeholder named after itself, e.g. id gives {id}.
                parm.put("value", "{" + paramName + "}");
                
                if (param.has("schema")) {
                    JsonObject schema = param.getAsJsonObject("schema");
                    if (schema.has("default")) {
                        // A schema default is stored as text; a non-primitive default makes
                        // getAsString throw.
                        parm.put("defaultValue", schema.get("default").getAsString());
                    }
                }
                
                // Only query and path parameters are kept; header and cookie parameters are built
                // and then discarded.
                if ("query".equals(paramIn) || "path".equals(paramIn)) {
                    parmMappings.add(parm);
                }
            }
        }
        
        // formParameters goes into the map while still empty and is filled later from the request
        // body; the map holds the same list, so those later additions still show up.
        endpoint.put("parmMappings", parmMappings);
        endpoint.put("formParameters", formParameters);
        
        // Parse request body
        if (operation.has("requestBody")) {
            JsonObject requestBody = operation.getAsJsonObject("requestBody");
            if (requestBody.has("content")) {
                JsonObject content = requestBody.getAsJsonObject("content");
                
                // Only the first media type listed is used; an empty content object makes next()
                // throw, and the parse answers 500.
                String contentType = content.keySet().iterator().next();
                endpoint.put("contentType", contentType);
                
                // This check always passes because contentType was taken from content's own keys.
                if (content.has(contentType)) {
                    JsonObject contentTypeObj = content.getAsJsonObject(contentType);
                    if (contentTypeObj.has("schema")) {
                        JsonObject schema = contentTypeObj.getAsJsonObject("schema");
                        // The schema-derived template is written first and then replaced by an
                        // inline example or by the first named example's value when either exists,
                        // so examples take precedence.
                        String bodyTemplate = generateBodyTemplate(schema);
                        endpoint.put("body", bodyTemplate);
                    }
                    if (contentTypeObj.has("example")) {
                        endpoint.put("body", contentTypeObj.get("example").toString());
                    } else if (contentTypeObj.has("examples")) {
                        JsonObject examples = contentTypeObj.getAsJsonObject("examples");
                        if (!examples.keySet().isEmpty()) {
                            String firstExampleKey = examples.keySet().iterator().next();
                            JsonObject example = examples.getAsJsonObject(firstExampleKey);
                            if (example.has("value")) {
                                endpoint.put("body", example.get("value").toString());
                            }
                        }
                    }
                }
                
                // Form fields come only from inline properties of a form-urlencoded or multipart
                // schema; a schema holding only a $ref has no properties key and yields no form
                // fields.
                if (contentType.contains("form-urlencoded") || contentType.contains("multipart")) {
                    if (content.has(contentType)) {
                        JsonObject contentTypeObj = content.getAsJsonObject(contentType);
                        if (contentTypeObj.has("schema")) {
                            JsonObject schema = contentTypeObj.getAsJsonObject("schema");
                            if (schema.has("properties")) {
                                JsonObject properties = schema.getAsJsonObject("properties");
                                for (String propName : properties.keySet()) {
                                    Map<String, Object> formParm = new HashMap<>();
                                    formParm.put("name", propName);
                                    formParm.put("value", "{" + propName + "}");
                                    formParameters.add(formParm);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Parse response for example
        if (operation.has("responses")) {
            JsonObject responses = operation.getAsJsonObject("responses");
            // Response codes are tried in the order 200, 201, default.
            for (String responseCode : Arrays.asList("200", "201", "default")) {
                if (responses.has(responseCode)) {
                    JsonObject responseObj = responses.getAsJsonObject(responseCode);
                    if (responseObj.has("content")) {
                        JsonObject content = responseObj.getAsJsonObject("content");
                        // Only application/json content is searched, with precedence example, then
                        // the first named example's value, then a sample built from the schema.
                        if (content.has("application/json")) {
                            JsonObject jsonContent = content.getAsJsonObject("application/json");
                            if (jsonContent.has("example")) {
                                endpoint.put("sampleJson", jsonContent.get("example").toString());
                            } else if (jsonContent.has("examples")) {
                                JsonObject examples = jsonContent.getAsJsonObject("examples");
                                if (!examples.keySet().isEmpty()) {
                                    String firstExampleKey = examples.keySet().iterator().next();
                                    JsonObject example = examples.getAsJsonObject(firstExampleKey);
                                    if (example.has("value")) {
                                        endpoint.put("sampleJson", example.get("value").toString());
                                    }
                                }
                            } else if (jsonContent.has("schema")) {
                                // Generate sample from schema
                                JsonObject schema = jsonContent.getAsJsonObject("schema");
                                String sample = generateSampleFromSchema(schema);
                                endpoint.put("sampleJson", sample);
                            }
                        }
                    }
                    // The loop stops at the first listed code that exists, even when it has no
                    // JSON content, so a 200 without content means 201 and default are never
                    // tried.
                    break;
                }
            }
        }
        
        // Parse security
        if (operation.has("security")) {
            JsonArray security = operation.getAsJsonArray("security");
            // Only the first security requirement and its first scheme key are considered. An
            // empty requirement object is skipped by the size check, and spec-level security is
            // not consulted.
            if (security.size() > 0 && security.get(0).getAsJsonObject().size() > 0) {
                JsonObject securityReq = security.get(0).getAsJsonObject();
                String authSchemeName = securityReq.keySet().iterator().next();
                
                for (Map<String, Object> scheme : securitySchemes) {
                    // The requirement names the original scheme key, so it is compared with
                    // openApiSecuritySchemeName and auth receives the sanitized name; a scheme
                    // dropped by parseSecurityScheme leaves auth unset.
                    if (authSchemeName.equals(scheme.get("openApiSecuritySchemeName"))) {
                        endpoint.put("auth", scheme.get("name"));
                        break;
                    }
                }
            }
        }
        
        return endpoint;
    }
    
    /**
     * Produces a flat JSON object mapping each top-level property to its own placeholder, e.g.
     * properties id and name give {"id": "{id}", "name": "{name}"}. Nested schemas are not
     * expanded, a schema without properties gives {}, and because of HashMap the key order does
     * not follow the spec.
     */
    private String generateBodyTemplate(JsonObject schema) {
        Map<String, Object> template = new HashMap<>();
        if (schema.has("properties")) {
            JsonObject properties = schema.getAsJsonObject("properties");
            for (String propName : properties.keySet()) {
                template.put(propName, "{" + propName + "}");
            }
        }
        return gson.toJson(template);
    }
    
    /**
     * Builds a one-level sample: for an object each property gets getSampleValue, and for an array
     * the list holds a single element. For example, type object with id integer and name string
     * gives {"id": 0, "name": "string"}. Any other shape, or any exception, yields {}.
     */
    private String generateSampleFromSchema(JsonObject schema) {
        // Simple sample generation from schema
        try {
            if (!schema.has("type")) {
                return "{}";
            }
            
            String type = schema.get("type").getAsString();
            if ("object".equals(type) && schema.has("properties")) {
                Map<String, Object> sample = new HashMap<>();
                JsonObject properties = schema.getAsJsonObject("properties");
                for (String propName : properties.keySet()) {
                    JsonObject prop = properties.getAsJsonObject(propName);
                    sample.put(propName, getSampleValue(prop));
                }
                return gson.toJson(sample);
            } else if ("array".equals(type) && schema.has("items")) {
                List<Object> sample = new ArrayList<>();
                JsonObject items = schema.getAsJsonObject("items");
                sample.add(getSampleValue(items));
                return gson.toJson(sample);
            }
        } catch (Exception e) {
            log.warn("Error generating sample from schema", e);
        }
        return "{}";
    }
    
    private Object getSampleValue(JsonObject schema) {
        if (schema.has("example")) {
            // An explicit example wins and is returned as the raw JsonElement, which Gson
            // serializes as it stands.
            return schema.get("example");
        }
        if (schema.has("type")) {
            String type = schema.get("type").getAsString();
            // Each type gets a fixed placeholder, and array and object give empty containers
            // rather than recursive samples; an unknown or missing type gives null.
            switch (type) {
                case "string": return "string";
                case "integer": return 0;
                case "number": return 0.0;
                case "boolean": return false;
                case "array": return new ArrayList<>();
                case "object": return new HashMap<>();
            }
        }
        return null;
    }
    
    /**
     * Uses the description when it is non-empty, otherwise the host's second-to-last label, e.g.
     * api.example.com gives example. A host without dots is used whole, and a URL that cannot be
     * parsed, such as a relative /v1, gives server.
     */
    private String generateServerName(String url, String description) {
        if (description != null && !description.isEmpty()) {
            return sanitizeName(description);
        }
        
        try {
            java.net.URL urlObj = new java.net.URL(url);
            String host = urlObj.getHost();
            if (host.contains(".")) {
                String[] parts = host.split("\\.");
                if (parts.length >= 2) {
                    return sanitizeName(parts[parts.length - 2]);
                }
            }
            return sanitizeName(host);
        } catch (Exception e) {
            return "server";
        }
    }
    
    /**
     * Every character other than a letter, digit or underscore becomes an underscore, edge
     * underscores are trimmed, and underscore-separated parts are then camel-cased: get-user by.id
     * becomes get_user_by_id and then getUserById. Text without separators keeps its case, so
     * GetUser stays GetUser, and text made only of symbols gives an empty string.
     */
    private String sanitizeName(String name) {
        // Convert to camelCase
        name = name.replaceAll("[^a-zA-Z0-9_]", "_");
        name = name.replaceAll("^_+|_+$", "");  // Remove leading/trailing underscores
        
        if (name.contains("_")) {
            String[] parts = name.split("_");
            // The first part is lowercased whole; empty parts from runs of underscores are
            // skipped, and each later part has its first letter raised and the rest lowered.
            StringBuilder camelCase = new StringBuilder(parts[0].toLowerCase());
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].length() > 0) {
                    camelCase.append(Character.toUpperCase(parts[i].charAt(0)));
                    if (parts[i].length() > 1) {
                        camelCase.append(parts[i].substring(1).toLowerCase());
                    }
                }
            }
            name = camelCase.toString();
        }
        return name;
    }
    
    /**
     * Flags a parsed server as existing when a stored base URL has the same openApiSource and
     * openApiServerUrl; stored entries with a null source or URL never match.
     */
    private void markDuplicates(List<Map<String, Object>> servers, List<BaseURL> existingUrls) {
        for (Map<String, Object> server : servers) {
            boolean exists = existingUrls.stream()
                .anyMatch(b -> b.getOpenApiSource() != null && 
                              b.getOpenApiSource().equals(server.get("openApiSource")) &&
                              b.getOpenApiServerUrl() != null && 
                              b.getOpenApiServerUrl().equals(server.get("openApiServerUrl")));
            server.put("exists", exists);
        }
    }
    
    /**
     * Same rule for schemes, keyed on openApiSource and the original scheme name, not the
     * sanitized one.
     */
    private void markDuplicateAuth(List<Map<String, Object>> schemes, List<AuthenticationMethod> existingAuth) {
        for (Map<String, Object> scheme : schemes) {
            boolean exists = existingAuth.stream()
                .anyMatch(a -> a.getOpenApiSource() != null && 
                              a.getOpenApiSource().equals(scheme.get("openApiSource")) &&
                              a.getOpenApiSecuritySchemeName() != null && 
                              a.getOpenApiSecuritySchemeName().equals(scheme.get("openApiSecuritySchemeName")));
            scheme.put("exists", exists);
        }
    }
    
    /**
     * Endpoints match on source, path and upper-case method, so the endpoint's name plays no part
     * in this check.
     */
    private void markDuplicateEndpoints(List<Map<String, Object>> endpoints, List<ServiceEndpoint> existingEndpoints) {
        for (Map<String, Object> endpoint : endpoints) {
            boolean exists = existingEndpoints.stream()
                .anyMatch(e -> e.getOpenApiSource() != null && 
                              e.getOpenApiSource().equals(endpoint.get("openApiSource")) &&
                              e.getOpenApiPath() != null && 
                              e.getOpenApiPath().equals(endpoint.get("openApiPath")) &&
                              e.getOpenApiMethod() != null && 
                              e.getOpenApiMethod().equals(endpoint.get("openApiMethod")));
            endpoint.put("exists", exists);
        }
    }
    
    /**
     * Compares two typed objects rather than a map. It refuses a match when either source is null,
     * and the stored side's path and method must be non-null and equal to the new ones.
     */
    private boolean matchesOpenApiEndpoint(ServiceEndpoint existing, ServiceEndpoint newEndpoint) {
        if (existing.getOpenApiSource() == null || newEndpoint.getOpenApiSource() == null) {
            return false;
        }
        return existing.getOpenApiSource().equals(newEndpoint.getOpenApiSource()) &&
               existing.getOpenApiPath() != null && 
               existing.getOpenApiPath().equals(newEndpoint.getOpenApiPath()) &&
               existing.getOpenApiMethod() != null && 
               existing.getOpenApiMethod().equals(newEndpoint.getOpenApiMethod());
    }
    
    /**
     * Base URLs match on source and openApiServerUrl, with the same null rules.
     */
    private boolean matchesOpenApiBaseUrl(BaseURL existing, BaseURL newUrl) {
        if (existing.getOpenApiSource() == null || newUrl.getOpenApiSource() == null) {
            return false;
        }
        return existing.getOpenApiSource().equals(newUrl.getOpenApiSource()) &&
               existing.getOpenApiServerUrl() != null && 
               existing.getOpenApiServerUrl().equals(newUrl.getOpenApiServerUrl());
    }
    
    /**
     * Auth methods match on source and the original scheme name, with the same null rules.
     */
    private boolean matchesOpenApiAuth(AuthenticationMethod existing, AuthenticationMethod newAuth) {
        if (existing.getOpenApiSource() == null || newAuth.getOpenApiSource() == null) {
            return false;
        }
        return existing.getOpenApiSource().equals(newAuth.getOpenApiSource()) &&
               existing.getOpenApiSecuritySchemeName() != null && 
               existing.getOpenApiSecuritySchemeName().equals(newAuth.getOpenApiSecuritySchemeName());
    }
}

/*
 * Serves JSON REST endpoints under /api/v2 that create, update, delete, list and fetch records for
 * a library/program pair, and that publish discovery and OpenAPI documents. The five record
 * handlers share one pattern. They resolve the AppModel through loadAppModel and answer 404 when
 * it comes back null. Each then builds a new GenericWebServiceProgram for the request, attaches
 * the servlet context, calls init(), delegates to a handle*Request method, and copies that
 * result's HTTP status into the JAX-RS Response. Every handler catches any Exception and turns it
 * into a 500 built by ResponseTransformer. The only state shared across requests is the static
 * per-model OpenAPI cache.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.pgm.GenericWebServiceProgram;
import com.jaldelor.util.CheckEmbedded;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.models.OpenAPI;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/api/v2")
@OpenAPIDefinition(
    info = @Info(
        title = "M-Power Dynamic Web Services API",
        version = "2.0.0",
        description = "Universal REST API for M-Power applications generated dynamically from JSON specifications"
    )
)
@Tag(name = "Generic Web Service", description = "Dynamic CRUD operations for M-Power models")
public class GenericWebServiceEndpoint {

	private static final Logger log = LogManager.getLogger(GenericWebServiceEndpoint.class);
	/**
	 * Per-model OpenAPI specs keyed by "lib/pgm", for example "SALES/ORDERS". This class only
	 * reads and adds entries and never removes one, so a spec built once is served again on later
	 * requests. ConcurrentHashMap lets concurrent requests read and write the map without external
	 * locking.
	 */
	private static final Map<String, OpenAPI> openApiCache = new ConcurrentHashMap<>();
	/**
	 * The JAX-RS runtime injects these four fields before a resource method runs. The request and
	 * response go straight to the processor. The servlet context goes to the processor, to
	 * CheckEmbedded.setup and to the discovery service. UriInfo supplies the raw query map and the
	 * URI used in the list log line.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;
	@Context
	UriInfo uriInfo;
	
	/**
	 * POST to /{lib}/{pgm}. The action query parameter is optional and is replaced by "add" when
	 * absent. An empty string is not null, so ?action= passes "" through unchanged. The 201 and
	 * 400 codes listed above only document the API; the status actually sent is whatever the
	 * processor puts on its result.
	 */
	@POST
    @Path("/{lib}/{pgm}")
    @Operation(summary = "Create new record", description = "Create a new record in the specified application")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "201", description = "Record created successfully"),
        @ApiResponse(responseCode = "400", description = "Invalid input or validation errors"),
        @ApiResponse(responseCode = "404", description = "Application model not found"),
        @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    @Produces("application/json;charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
	public Response create(
			@Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
			@Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm,
			@Parameter(description = "Action mode (defaults to 'add')") @QueryParam("action") String actionMode,
			@RequestBody(description = "Record data to create", required = true) Map<String, Object> requestData) {
		
		// The processor is built fresh for this request and never reused. Its servlet context is
		// attached before init() and before handleCreateRequest, and all five record handlers here
		// keep that same order.
		try {
			// Load AppModel for the specified application
			AppModel model = loadAppModel(lib, pgm);
			// A null model covers both "no such model" and "loading threw", because loadAppModel
			// logs and swallows its own exceptions. Either way the caller gets 404, never 500, for
			// a model that cannot be loaded.
			if (model == null) {
				return Response.status(Response.Status.NOT_FOUND)
						.entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
						.build();
			}
			
			// Create the dynamic generic web service program
			GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
			// Set servlet context
			processor.setServletContext(context);
			// Initialize the processor
			processor.init();
			
			// Set default action mode if not provided
			actionMode = actionMode != null ? actionMode : "add";
			
			// Handle the create request using dynamic generic web service program
			GenericWebServiceProgram.EnhancedResponseJson<Map<String, Object>> result = 
				processor.handleCreateRequest(request, response, actionMode, requestData);
			
			// The whole EnhancedResponseJson wrapper becomes the body, so its status, message and
			// data travel together. The HTTP status comes from the wrapper, which lets the
			// processor signal outcomes such as validation errors without this layer knowing about
			// them.
			return Response.status(result.getHttpStatus())
					.entity(result)
					.build();
		
		} catch (Exception e) {
			// This catches anything thrown by processor construction, init() or
			// handleCreateRequest. It logs the stack trace and reports a 500.
			log.error("Error creating record", e);
			// The exception message is appended to the text sent back to the client. A
			// message-less exception therefore produces "Internal server error: null".
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(ResponseTransformer.createErrorResponse("Internal server error: " + e.getMessage(), 500))
					.build();
		}
	}
	
	/**
	 * PUT to /{lib}/{pgm}/{id}. The id arrives as a raw path string and is handed to the processor
	 * unparsed, together with the JSON body map. Unlike create, no action mode is passed.
	 */
	@PUT
    @Path("/{lib}/{pgm}/{id}")
    @Operation(summary = "Update existing record", description = "Update an existing record by ID")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "Record updated successfully"),
        @ApiResponse(responseCode = "400", description = "Invalid input or validation errors"),
        @ApiResponse(responseCode = "404", description = "Record or application model not found"),
        @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    @Produces("application/json;charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
	public Response update(
			@Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
			@Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm,
			@Parameter(description = "Record ID", required = true) @PathParam("id") String id,
			@RequestBody(description = "Updated record data", required = true) Map<String, Object> requestData) {
		
		// The same load, 404, construct, setServletContext, init and handle sequence as create,
		// with handleUpdateRequest as the last step.
		try {
			// Load AppModel for the specified application
			AppModel model = loadAppModel(lib, pgm);
			if (model == null) {
				return Response.status(Response.Status.NOT_FOUND)
						.entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
						.build();
			}
			
			// Create the dynamic generic web service program
			GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
			// Set servlet context
			processor.setServletContext(context);
			// Initialize the processor
			processor.init();
			
			// Handle the update request using dynamic generic web service program
			GenericWebServiceProgram.EnhancedResponseJson<Map<String, Object>> result = 
				processor.handleUpdateRequest(request, response, id, requestData);
			
			// The processor decides between 200, 400 and 404; this line only forwards its status
			// and wrapper.
			return Response.status(result.getHttpStatus())
					.entity(result)
					.build();
		
		} catch (Exception e) {
			// Any failure during setup or update is logged here and reported as a 500 whose
			// message includes the exception text.
			log.error("Error updating record", e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(ResponseTransformer.createErrorResponse("Internal server error: " + e.getMessage(), 500))
					.build();
		}
	}
	
	@DELETE
    @Path("/{lib}/{pgm}/{id}")
    @Operation(summary = "Delete record", description = "Delete a record by ID")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "204", description = "Record deleted successfully"),
        @ApiResponse(responseCode = "404", description = "Record or application model not found"),
        @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    @Produces("application/json;charset=UTF-8")
	public Response delete(
			@Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
			@Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm,
			@Parameter(description = "Record ID", required = true) @PathParam("id") String id) {
		
		// The same per-request processor setup as the other record handlers, ending in
		// handleDeleteRequest with the path id.
		try {
			// Load AppModel for the specified application
			AppModel model = loadAppModel(lib, pgm);
			if (model == null) {
				return Response.status(Response.Status.NOT_FOUND)
						.entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
						.build();
			}
			
			// Create the dynamic generic web service program
			GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
			// Set servlet context
			processor.setServletContext(context);
			// Initialize the processor
			processor.init();
			
			// Handle the delete request using dynamic generic web service program
			GenericWebServiceProgram.EnhancedResponseJson<Map<String, Object>> result = 
				processor.handleDeleteRequest(request, response, id);
			
			// When the processor reports 204, the response is rebuilt without an entity, since a
			// 204 reply carries no content. For example, a successful delete yields an empty 204,
			// while a 404 from the processor still returns the wrapper with its message.
			if (result.getHttpStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return Response.status(Response.Status.NO_CONTENT).build();
			} else {
				return Response.status(result.getHttpStatus())
						.entity(result)
						.build();
			}
		
		} catch (Exception e) {
			// Failures in loading, init or the delete itself are logged and reported as a 500 with
			// the exception message.
			log.error("Error deleting record", e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(ResponseTransformer.createErrorResponse("Internal server error: " + e.getMessage(), 500))
					.build();
		}
	}
	
	/**
	 * GET on /{lib}/{pgm}, with OData-style query options. $top and $skip are bound as ints with
	 * defaults 100 and 0, so omitting both asks for the first 100 records. raw_data is kept as a
	 * string defaulting to "0".
	 */
	@GET
    @Path("/{lib}/{pgm}")
    @Operation(summary = "List records", description = "Retrieve records with optional filtering, sorting, and pagination. "
            + "Use format=nested for hierarchical JSON when querying joined tables.")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "Records retrieved successfully",
            content = @Content(mediaType = "application/json",
            examples = {
                @ExampleObject(
                    name = "Flat Format (default)",
                    summary = "Standard flat response format",
                    description = "Default response with each record as a separate object",
                    value = "{\n" +
                        "  \"status\": \"success\",\n" +
                        "  \"message\": \"\",\n" +
                        "  \"data\": [\n" +
                        "    {\"CUSTOMER_ID\": \"001\", \"NAME\": \"John\", \"ORDER_ID\": \"1001\", \"PRODUCT\": \"Widget\"},\n" +
                        "    {\"CUSTOMER_ID\": \"001\", \"NAME\": \"John\", \"ORDER_ID\": \"1002\", \"PRODUCT\": \"Gadget\"},\n" +
                        "    {\"CUSTOMER_ID\": \"002\", \"NAME\": \"Jane\", \"ORDER_ID\": \"1003\", \"PRODUCT\": \"Tool\"}\n" +
                        "  ],\n" +
                        "  \"meta\": {\"top\": 100, \"skip\": 0, \"count\": 3, \"hasMore\": false}\n" +
                        "}\n"
                ),
                @ExampleObject(
                    name = "Nested Format (format=nested)",
                    summary = "Hierarchical response format for joined data",
                    description = "Nested response with parent records containing child arrays",
                    value = "{\n" +
                        "  \"status\": \"success\",\n" +
                        "  \"message\": \"\",\n" +
                        "  \"data\": [\n" +
                        "    {\n" +
                        "      \"CUSTOMER_ID\": \"001\",\n" +
                        "      \"NAME\": \"John\",\n" +
                        "      \"orders_records\": [\n" +
                        "        {\"ORDER_ID\": \"1001\", \"PRODUCT\": \"Widget\"},\n" +
                        "        {\"ORDER_ID\": \"1002\", \"PRODUCT\": \"Gadget\"}\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"CUSTOMER_ID\": \"002\",\n" +
                        "      \"NAME\": \"Jane\",\n" +
                        "      \"orders_records\": [\n" +
                        "        {\"ORDER_ID\": \"1003\", \"PRODUCT\": \"Tool\"}\n" +
                        "      ]\n" +
                        "    }\n" +
                        "  ],\n" +
                        "  \"meta\": {\"top\": 100, \"skip\": 0, \"count\": 2, \"hasMore\": false}\n" +
                        "}\n"
                )
            })),
        @ApiResponse(responseCode = "404", description = "Application model not found"),
        @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    @Produces("application/json;charset=UTF-8")
    public Response list(
        @Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
        @Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm,
        @Parameter(description = "OData filter expression (e.g., 'name eq \\\\'John\\\\' and age gt 25')") @QueryParam("$filter") String filter,
        @Parameter(description = "Sort order (e.g., 'name asc,age desc')") @QueryParam("$orderby") String orderBy,
        @Parameter(description = "Fields to select (e.g., 'name,email,phone')") @QueryParam("$select") String select,
        @Parameter(description = "Maximum records to return") @DefaultValue("100") @QueryParam("$top") int top,
        @Parameter(description = "Records to skip for pagination") @DefaultValue("0") @QueryParam("$skip") int skip,
        @Parameter(description = "Search term across multiple fields") @QueryParam("search") String searchTerm,
        @Parameter(description = "Include raw numeric values (fieldValues_o) in response") @DefaultValue("0") @QueryParam("raw_data") String rawData,
        @Parameter(description = "Response format: 'flat' (default) returns each record separately, " +
                "'nested' groups child records under parent objects for joined queries",
            schema = @Schema(type = "string", allowableValues = {"flat", "nested"}))
        @DefaultValue("flat") @QueryParam("format") String format
    ) {
        // Unlike the other handlers, this method has no inline step comments, but it follows the
        // same load, 404, construct and init sequence.
        try {
            AppModel model = loadAppModel(lib, pgm);
            if (model == null) {
                return Response.status(Response.Status.NOT_FOUND)
                    .entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
                    .build();
            }

            // A new processor is built for each list call; its servlet context is attached before
            // init(), as in the other handlers.
            GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
            processor.setServletContext(context);
            processor.init();

            // The full raw query map is passed alongside the individually bound $filter, $orderby,
            // $select, $top, $skip, search and raw_data values. The processor therefore also sees
            // any query parameter not named in this signature.
            GenericWebServiceProgram.EnhancedResponseJson<List<Object>> result =
                processor.handleListRequest(
                    request, response, uriInfo.getQueryParameters(),
                    filter, orderBy, select, top, skip, searchTerm, rawData);

            // The record count logged here is the size of the result's data list. The line also
            // records the full request URI and the format value as received.
            log.info("Returning " + result.getData().size() + 
                " records for list request: " + 
                uriInfo.getRequestUri().toString() +
                " (" + format + " format");

            // The status and wrapper from handleListRequest are forwarded unchanged, as in the
            // other record handlers.
            return Response.status(result.getHttpStatus()).entity(result).build();

        } catch (Exception e) {
            // Any exception from loading, listing or the log line above ends here and is reported
            // as a 500 with its message.
            log.error("Error retrieving records", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ResponseTransformer.createErrorResponse(
                              "Internal server error: " + e.getMessage(), 500))
                    .build();
        }
    }

	/**
	 * GET on /{lib}/{pgm}/{id}. raw_data defaults to the string "0" and is forwarded as-is to
	 * handleGetByIdRequest along with the path id.
	 */
	@GET
    @Path("/{lib}/{pgm}/{id}")
    @Operation(summary = "Get record by ID", description = "Retrieve a single record by its ID")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "Record found and returned successfully"),
        @ApiResponse(responseCode = "404", description = "Record or application model not found"),
        @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    @Produces("application/json;charset=UTF-8")
    public Response getById(
			@Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
			@Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm,
			@Parameter(description = "Record ID", required = true) @PathParam("id") String id,
			@Parameter(description = "Include raw numeric values (fieldValues_o) in response") @DefaultValue("0") @QueryParam("raw_data") String rawData) {
		
		// The same load, 404, construct, setServletContext, init and handle sequence as the other
		// record handlers.
		try {
			// Load AppModel for the specified application
			AppModel model = loadAppModel(lib, pgm);
			if (model == null) {
				return Response.status(Response.Status.NOT_FOUND)
						.entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
						.build();
			}
			
			// Create the dynamic generic web service program
			GenericWebServiceProgram processor = new GenericWebServiceProgram(model, pgm, lib);
			// Set servlet context
			processor.setServletContext(context);
			// Initialize the processor
			processor.init();
			
			// Handle the get by ID request using dynamic generic web service program
			GenericWebServiceProgram.EnhancedResponseJson<Object> result = 
				processor.handleGetByIdRequest(request, response, id, rawData);
			
			// A missing record is signalled by the processor's own status, for example 404, which
			// is copied here together with the wrapper body.
			return Response.status(result.getHttpStatus())
					.entity(result)
					.build();
		
		} catch (Exception e) {
			// Failures are logged and reported as a 500 whose body includes the exception message.
			log.error("Error retrieving record by ID", e);
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(ResponseTransformer.createErrorResponse("Internal server error: " + e.getMessage(), 500))
					.build();
		}
	}
	
    /**
     * GET /api/v2/discovery. It loads no single model and instead asks ApiDiscoveryService for a
     * catalog. The lib parameter is null when omitted, and detailed defaults to false.
     */
    @GET
    @Path("/discovery")
    @Operation(summary = "Discover available APIs", 
               description = "Get a catalog of all available M-Power APIs organized by library with metadata about capabilities")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "API catalog retrieved successfully"),
        @ApiResponse(responseCode = "500", description = "Error scanning for available APIs")
    })
    @Produces("application/json;charset=UTF-8")
    public Response discoverApis(
            @Parameter(description = "Filter by library name (optional)") @QueryParam("lib") String filterLib,
            @Parameter(description = "Include detailed field information") @DefaultValue("false") @QueryParam("detailed") boolean detailed) {
        
        try {
            // The servlet context is passed so the discovery service can scan what is deployed.
            // The optional library filter and detail flag are forwarded unchanged.
            ApiCatalog catalog = ApiDiscoveryService.discoverAvailableApis(context, filterLib, detailed);
            return Response.ok(catalog).build();
            
        } catch (Exception e) {
            // A failure while building the catalog is logged and returned as a 500 carrying the
            // exception message.
            log.error("Error discovering APIs", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ResponseTransformer.createErrorResponse("Error discovering APIs: " + e.getMessage(), 500))
                    .build();
        }
    }
    
    /**
     * GET /{lib}/{pgm}/openapi.json. It returns a generated OpenAPI document for one model as a
     * pretty-printed JSON string.
     */
    @GET
    @Path("/{lib}/{pgm}/openapi.json")
    @Operation(summary = "Get OpenAPI specification", 
               description = "Retrieve the OpenAPI specification for a specific model")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "OpenAPI specification generated successfully"),
        @ApiResponse(responseCode = "404", description = "Application model not found"),
        @ApiResponse(responseCode = "500", description = "Error generating OpenAPI specification")
    })
    @Produces(MediaType.APPLICATION_JSON)
    public Response getModelOpenApiSpec(
            @Parameter(description = "Library name", required = true) @PathParam("lib") String lib,
            @Parameter(description = "Program name", required = true) @PathParam("pgm") String pgm) {
        
        // The model is loaded even when a cached spec exists. A model that can no longer be loaded
        // therefore still answers 404 instead of serving a stale cached spec.
        try {
            AppModel model = loadAppModel(lib, pgm);
            if (model == null) {
                return Response.status(Response.Status.NOT_FOUND)
                        .entity(ResponseTransformer.createErrorResponse("Model not found: " + lib + "/" + pgm, 404))
                        .build();
            }
            
            // Check cache first
            String cacheKey = lib + "/" + pgm;
            // The lookup and the later put are separate steps, not one atomic operation. Two
            // concurrent first requests for the same key can both generate a spec, and whichever
            // put runs last stays in the map.
            OpenAPI spec = openApiCache.get(cacheKey);
            
            if (spec == null) {
                // A spec is generated only on a cache miss from the already-loaded model plus the
                // lib and pgm names, then stored under the same "lib/pgm" key.
                spec = OpenApiSpecGenerator.generateOpenApiForModel(model, lib, pgm);
                openApiCache.put(cacheKey, spec);
            }
            
            // The swagger-core Json helper turns the OpenAPI object into an indented JSON string,
            // so the response entity is plain text already in JSON form.
            String json = Json.pretty(spec);
            return Response.ok(json).type(MediaType.APPLICATION_JSON).build();
            
        } catch (Exception e) {
            // Unlike the record handlers, the error body here leaves out the exception message;
            // the details go only to the log.
            log.error("Error generating OpenAPI spec", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ResponseTransformer.createErrorResponse("Error generating OpenAPI specification", 500))
                    .build();
        }
    }
    
    /**
     * GET /api/v2/openapi.json. It combines specs for every available model, or for one library
     * when lib is given. Nothing is cached, so each call regenerates the full document.
     */
    @GET
    @Path("/openapi.json")
    @Operation(summary = "Get complete OpenAPI specification", 
               description = "Retrieve the complete OpenAPI specification for all available models")
    @ApiResponses(value = {
        @ApiResponse(responseCode = "200", description = "Complete OpenAPI specification generated successfully"),
        @ApiResponse(responseCode = "500", description = "Error generating complete OpenAPI specification")
    })
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCompleteOpenApiSpec(
            @Parameter(description = "Filter by library name (optional)") @QueryParam("lib") String filterLib) {
        
        try {
            // filterLib is null when the query parameter is absent, and that null is handed to the
            // generator as-is.
            OpenAPI spec = OpenApiSpecGenerator.generateCompleteOpenApiSpec(filterLib);
            String json = Json.pretty(spec);
            return Response.ok(json).type(MediaType.APPLICATION_JSON).build();
            
        } catch (Exception e) {
            // Generation failures are logged with their stack trace but reported to the client as
            // a generic 500 without the exception text.
            log.error("Error generating complete OpenAPI spec", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(ResponseTransformer.createErrorResponse("Error generating complete OpenAPI specification", 500))
                    .build();
        }
    }
    
    /**
     * Load AppModel for the specified lib/pgm combination
     */
    private AppModel loadAppModel(String lib, String pgm) {
        // CheckEmbedded.setup receives the servlet context on every lookup, before
        // AppModelUtil.getAppModel is asked for the model.
        try {
            // Initialize CheckEmbedded
            CheckEmbedded.setup(context);
            
            // Load AppModel using AppModelUtil
            return AppModelUtil.getAppModel(lib, pgm);
        } catch (Exception e) {
            // Every exception during setup or lookup is logged and converted to null. The public
            // handlers read that null as "not found" and answer 404.
            log.error("Error loading AppModel for " + lib + "/" + pgm, e);
            return null;
        }
    }
}

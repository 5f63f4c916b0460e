/*
 * Builds OpenAPI documents with the Swagger models library from M-Power application models, either
 * for one model or for each model found for a library. Each model's JField list becomes an object
 * schema in the components section, registered beside two shared wrapper schemas. addCrudPaths
 * then adds a collection path and an item path whose operations point at those schemas through
 * $ref strings. Those references are plain text, so every method that writes one relies on the
 * named schema being added to the same Components under exactly that name. Filtering is only
 * described in parameter and description text; nothing here parses or applies a filter, and all
 * methods are static with no shared state.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.JField;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.examples.Example;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.media.ArraySchema;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.IntegerSchema;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.NumberSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.media.StringSchema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.parameters.RequestBody;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.responses.ApiResponses;
import io.swagger.v3.oas.models.servers.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Generates OpenAPI specifications dynamically from M-Power App Models.
 * Supports filtering on any field within a model using both OData and M-Power syntax.
 * 
 * Features:
 * - Dynamic schema generation from JField definitions
 * - OData ($filter, $orderby, $select, $top, $skip) support
 * - M-Power legacy (field=value&rls_field=code) support
 * - CRUD operations for collections and individual items
 * - Complete field-level filtering documentation
 */
public class OpenApiSpecGenerator {
	
	/**
	 * Generate OpenAPI spec for a single home page model.
	 * Maps model fields to OpenAPI schemas.
	 * 
	 * Generates endpoints like:
	 * - GET  /api/v2/{lib}/{pgm}         - List/search collection
	 * - POST /api/v2/{lib}/{pgm}         - Create new record
	 * - GET  /api/v2/{lib}/{pgm}/{id}    - Get single record by ID
	 * - PUT  /api/v2/{lib}/{pgm}/{id}    - Update record
	 * - DELETE /api/v2/{lib}/{pgm}/{id}  - Delete record
	 * 
	 * @param model The AppModel with field definitions
	 * @param lib The library name
	 * @param pgm The program/model name
	 * @return OpenAPI specification
	 */
	public static OpenAPI generateOpenApiForModel(AppModel model, String lib, String pgm) {
		// Builds the whole spec for one model in order: info, server, the record schema, the
		// shared wrapper schemas, then the paths that reference them by name.
		OpenAPI spec = new OpenAPI();
		
		// Info section; a model with no description is named by its program, as ApiDiscoveryService does
		String description = model.getDescription() != null ? model.getDescription() : pgm;
		// Title and description both reuse the fallback text, so a model without a description
		// yields a title such as "CUSTMAST API".
		Info info = new Info();
		info.setTitle(description + " API");
		info.setVersion("1.0.0");
		info.setDescription("REST API for " + description);
		spec.setInfo(info);
		
		// Server
		Server server = new Server();
		// Paths added later are relative, such as "/SALESLIB/CUSTMAST", so clients reach them
		// under this prefix as "/api/v2/SALESLIB/CUSTMAST".
		server.setUrl("/api/v2");
		server.setDescription("M-Power Dynamic API Server");
		spec.addServersItem(server);
		
		// Schema for the model
		Components components = new Components();
		// A raw Schema is used so its generic type can be Object; the properties map below is
		// filled before it is attached.
		Schema<Object> recordSchema = new Schema();
		recordSchema.setType("object");
		recordSchema.setDescription(description + " record. Note: When raw_data=1 parameter is used, numeric fields will include additional '_raw' properties with unformatted values (e.g., 'amount_raw').");
		
		// HashMap keys on the field name, so a duplicate name replaces the earlier property, and
		// the property order in the output does not follow the model's field order.
		Map<String, Schema> properties = new HashMap<>();
		List<String> required = new ArrayList<>();
		
		// Map JField definitions to OpenAPI properties
		if (model.getFields() != null) {
			for (JField field : model.getFields()) {
				Schema<?> fieldSchema = createFieldSchema(field);
				properties.put(field.getName(), fieldSchema);
				
				// Mark as required if not allowing blank
				if (!field.isAllowBlank()) {
					required.add(field.getName());
				}
			}
		}
		
		recordSchema.setProperties(properties);
		// The required list is attached only when at least one field disallows blanks, so a model
		// where every field allows blanks has no required entry at all.
		if (!required.isEmpty()) {
			recordSchema.setRequired(required);
		}
		
		// The converted program name serves as the component key, the operation tag and the
		// operationId suffix; for example "CUST_ORDERS" becomes "CustOrders", giving operationIds
		// such as "listCustOrders".
		String schemaName = toCamelCase(pgm);
		components.addSchemas(schemaName, recordSchema);
		
		// Add response wrapper schemas (EnhancedResponse, ErrorResponse, etc.)
		addStandardResponseSchemas(components);
		
		spec.setComponents(components);
		
		// Add CRUD endpoints with model for filtering documentation
		addCrudPaths(spec, lib, pgm, schemaName, description, model);
		
		return spec;
	}
	
	/**
	 * Create OpenAPI Schema for a JField.
	 * Maps field types to OpenAPI types.
	 */
	public static Schema<?> createFieldSchema(JField field) {
		// Picks the schema class from the numeric field type code, then layers description and
		// example on top; every path through the switch assigns schema before it is used.
		Schema<?> schema;
		
		int type = field.getType();
		switch (type) {
			case 2: // NUMBER
				// If decimals are set and non-zero, use number type
				String decimals = field.getDecimals();
				// Decimals arrive as text; null, blank or "00" means no fractional digits, so a
				// value such as "02" gives a NumberSchema while "00" gives an IntegerSchema.
				if (decimals != null && !decimals.trim().isEmpty() && !decimals.equals("00") && !decimals.equals("  ")) {
					schema = new NumberSchema();
				} else {
					schema = new IntegerSchema();
				}
				break;
				
			case 3: // DATE
				// Date, time and timestamp codes all become strings that differ only by their
				// format keyword.
				schema = new StringSchema().format("date");
				break;
				
			case 4: // TIME
				schema = new StringSchema().format("time");
				break;
				
			case 5: // TIMESTAMP
				schema = new StringSchema().format("date-time");
				break;
				
			default:
				schema = new StringSchema();
				// Only a positive length becomes maxLength; a length of zero or less leaves the
				// string unbounded in the schema.
				if (field.getLength() > 0) {
					schema.maxLength(field.getLength());
				}
		}
		
		// Add description if available
		String description = field.getDescription();
		// The raw_data note is added to every numeric field, appended when the field has its own
		// description and used alone when it has none.
		if (description != null && !description.isEmpty()) {
			// For numeric fields, add note about raw_data parameter
			if (type == 2) {
				description += " (Note: When raw_data=1 is passed, response includes fieldName_raw with unformatted numeric value)";
			}
			schema.description(description);
		} else if (type == 2) {
			// Even if no description, add raw_data note for numeric fields
			schema.description("Numeric field (Note: When raw_data=1 is passed, response includes fieldName_raw with unformatted numeric value)");
		}
		
		// Use default value as example if available
		if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
			// The default value is copied as the example text as it stands, so numeric fields also
			// get a string example.
			schema.example(field.getDefaultValue());
		}
		
		return schema;
	}
	
	/**
	 * Add standard response wrapper schemas (EnhancedResponse, ErrorResponse, etc.)
	 */
	public static void addStandardResponseSchemas(Components components) {
		// EnhancedResponse schema - base response wrapper
		Schema<Object> responseSchema = new Schema();
		// Registers two wrapper schemas; ErrorResponse must be present because addCrudPaths points
		// its 400 and 404 responses at "#/components/schemas/ErrorResponse".
		responseSchema.setType("object");
		responseSchema.setDescription("Standard API response format");
		
		Map<String, Schema> responseProps = new HashMap<>();
		responseProps.put("status", new StringSchema().description("Response status").example("success"));
		responseProps.put("message", new StringSchema().description("Response message"));
		// The data property is an untyped schema, so this wrapper accepts any payload shape.
		responseProps.put("data", new Schema().description("Response data"));
		responseProps.put("httpStatus", new IntegerSchema().description("HTTP status code"));
		responseProps.put("timestamp", new StringSchema().format("date-time").description("Response timestamp"));
		
		// Add meta field
		Schema<Object> metaSchema = new Schema();
		// Meta is an object with no declared properties here, unlike the paginated meta built by
		// createListResponseSchema.
		metaSchema.setType("object");
		metaSchema.setDescription("Response metadata");
		responseProps.put("meta", metaSchema);
		
		// Add errors array for validation errors
		Schema<Object> errorsSchema = new ArraySchema().items(new Schema().type("object"));
		responseProps.put("errors", errorsSchema);
		
		responseSchema.setProperties(responseProps);
		components.addSchemas("EnhancedResponseJson", responseSchema);
		
		// ErrorResponse schema
		Schema<Object> errorSchema = new Schema();
		errorSchema.setType("object");
		errorSchema.setDescription("Error response format");
		
		Map<String, Schema> errorProps = new HashMap<>();
		// The status property carries "error" as its default value rather than as an example.
		errorProps.put("status", new StringSchema()._default("error"));
		errorProps.put("message", new StringSchema().description("Error message"));
		errorProps.put("httpStatus", new IntegerSchema().description("HTTP status code"));
		errorProps.put("timestamp", new StringSchema().format("date-time"));
		
		errorSchema.setProperties(errorProps);
		components.addSchemas("ErrorResponse", errorSchema);
	}
	
	/**
	 * Add CRUD endpoints for the model.
	 */
	public static void addCrudPaths(OpenAPI spec, String lib, String pgm, String schemaName, 
			String description, AppModel model) {
		
		// The library and program are joined with no encoding or checks, and spec.path replaces
		// any earlier item under the same key, so a repeated lib and pgm keeps only the last
		// paths.
		String basePath = "/" + lib + "/" + pgm;
		
		// Collection endpoints
		PathItem collectionPath = new PathItem();
		
		// GET - List/Search
		Operation getOp = new Operation()
			.operationId("list" + schemaName)
			.summary("List " + description)
			.description("Retrieve " + description + " records with optional filtering and pagination. " +
					"Use format=nested for hierarchical JSON when querying joined tables.")
			.addTagsItem(schemaName);
		
		// This call appends to the description set just above, so the description must already be
		// set when it runs.
		addQueryParameters(getOp, model);
		
		ApiResponses getResponses = new ApiResponses();
		
		// Create examples for flat vs nested format
		MediaType mediaType = new MediaType().schema(createListResponseSchema(schemaName));
		
		// Example 1: Flat format (default)
		mediaType.addExamples("flat_format", new Example()
			.summary("Flat Format (default)")
			.description("Standard flat response format with each record as a separate object")
			.value("{\n" +
				"  \"status\": \"success\",\n" +
				"  \"message\": \"\",\n" +
				"  \"data\": [\n" +
				"    {\"CUSTOMER_ID\": \"001\", \"NAME\": \"John\", \"ORDER_ID\": \"1001\", \"PRODUCT\": \"Widget\"},\n" +
				"    {\"CUSTOMER_ID\": \"001\", \"NAME\": \"John\", \"ORDER_ID\": \"1002\", \"PRODUCT\": \"Gadget\"},\n" +
				"    {\"CUSTOMER_ID\": \"002\", \"NAME\": \"Jane\", \"ORDER_ID\": \"1003\", \"PRODUCT\": \"Tool\"}\n" +
				"  ],\n" +
				"  \"meta\": {\"top\": 100, \"skip\": 0, \"count\": 3, \"hasMore\": false}\n" +
				"}"));
		
		// Example 2: Nested format
		mediaType.addExamples("nested_format", new Example()
			.summary("Nested Format (format=nested)")
			.description("Hierarchical response format with parent records containing child arrays")
			.value("{\n" +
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
				"}"));
		
		// Only the list GET documents a 404, described as a missing application model rather than
		// a missing record.
		getResponses.addApiResponse("200", new ApiResponse()
			.description("Successful response with list of " + description + " records")
			.content(new Content().addMediaType("application/json", mediaType)));
		getResponses.addApiResponse("404", new ApiResponse()
			.description("Application model not found")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		getOp.responses(getResponses);
		collectionPath.get(getOp);
		
		// POST - Create
		Operation postOp = new Operation()
			.operationId("create" + schemaName)
			.summary("Create " + description)
			.description("Create a new " + description + " record")
			.addTagsItem(schemaName);
		
		// Create and update both send the bare record schema, so any field that disallows blanks
		// is required in both request bodies.
		postOp.requestBody(new RequestBody()
			.description(schemaName + " object to create")
			.required(true)
			.content(new Content()
				.addMediaType("application/json", new MediaType()
					.schema(new Schema().$ref("#/components/schemas/" + schemaName)))));
		
		ApiResponses postResponses = new ApiResponses();
		// Each response gets its own newly built wrapper schema, and its data property references
		// the record schema by name.
		postResponses.addApiResponse("201", new ApiResponse()
			.description("Record created successfully")
			.content(new Content()
				.addMediaType("application/json", new MediaType()
					.schema(createSingleRecordResponseSchema(schemaName)))));
		postResponses.addApiResponse("400", new ApiResponse()
			.description("Invalid input or validation errors")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		postOp.responses(postResponses);
		collectionPath.post(postOp);
		
		// Collection operations go under the base path; item operations go under a second key with
		// an "{id}" segment added.
		spec.path(basePath, collectionPath);
		
		// Individual item endpoints
		PathItem itemPath = new PathItem();
		
		// GET - Read by ID
		Operation getByIdOp = new Operation()
			.operationId("get" + schemaName + "ById")
			.summary("Get " + description + " by ID")
			.description("Retrieve a specific " + description + " record by ID")
			.addTagsItem(schemaName);
		// The parameter name must match the "{id}" segment added at the end, and the ID is typed
		// only as a string whatever the model's key fields are.
		getByIdOp.addParametersItem(new Parameter()
			.name("id")
			.in("path")
			.required(true)
			.description("Record ID")
			.schema(new StringSchema()));
		
		// Add raw_data parameter for numeric field formatting
		getByIdOp.addParametersItem(new Parameter()
			.name("raw_data")
			.in("query")
			.description("Include raw numeric values (fieldValues_o) in response")
			.schema(new StringSchema()._default("0"))
			.example("1"));
		
		ApiResponses getByIdResponses = new ApiResponses();
		getByIdResponses.addApiResponse("200", new ApiResponse()
			.description("Record found successfully")
			.content(new Content()
				.addMediaType("application/json", new MediaType()
					.schema(createSingleRecordResponseSchema(schemaName)))));
		getByIdResponses.addApiResponse("404", new ApiResponse()
			.description("Record not found")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		getByIdOp.responses(getByIdResponses);
		// Read by ID declares both id and raw_data, while update and delete declare only id.
		itemPath.get(getByIdOp);
		
		// PUT - Update
		Operation putOp = new Operation()
			.operationId("update" + schemaName)
			.summary("Update " + description)
			.description("Update an existing " + description + " record")
			.addTagsItem(schemaName);
		putOp.addParametersItem(new Parameter()
			.name("id")
			.in("path")
			.required(true)
			.description("Record ID")
			.schema(new StringSchema()));
		
		putOp.requestBody(new RequestBody()
			.description(schemaName + " object to update")
			.required(true)
			.content(new Content()
				.addMediaType("application/json", new MediaType()
					.schema(new Schema().$ref("#/components/schemas/" + schemaName)))));
		
		ApiResponses putResponses = new ApiResponses();
		putResponses.addApiResponse("200", new ApiResponse()
			.description("Record updated successfully")
			.content(new Content()
				.addMediaType("application/json", new MediaType()
					.schema(createSingleRecordResponseSchema(schemaName)))));
		putResponses.addApiResponse("400", new ApiResponse()
			.description("Invalid input or validation errors")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		putResponses.addApiResponse("404", new ApiResponse()
			.description("Record not found")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		putOp.responses(putResponses);
		itemPath.put(putOp);
		
		// DELETE
		Operation deleteOp = new Operation()
			.operationId("delete" + schemaName)
			.summary("Delete " + description)
			.description("Delete a " + description + " record")
			.addTagsItem(schemaName);
		deleteOp.addParametersItem(new Parameter()
			.name("id")
			.in("path")
			.required(true)
			.description("Record ID")
			.schema(new StringSchema()));
		
		ApiResponses deleteResponses = new ApiResponses();
		// Delete success declares no content, so clients get only the status code.
		deleteResponses.addApiResponse("204", new ApiResponse()
			.description("Record deleted successfully - no content returned"));
		deleteResponses.addApiResponse("404", new ApiResponse()
			.description("Record not found")
			.content(new Content().addMediaType("application/json", new MediaType()
				.schema(new Schema().$ref("#/components/schemas/ErrorResponse")))));
		deleteOp.responses(deleteResponses);
		itemPath.delete(deleteOp);
		
		// Each call adds exactly two path keys, base and base plus "/{id}", giving five operations
		// in all.
		spec.path(basePath + "/{id}", itemPath);
	}
	
	/**
	 * Add standard query parameters for GET operations.
	 * Includes both OData and M-Power legacy filtering syntax.
	 */
	public static void addQueryParameters(Operation operation) {
		// Passing a null model leaves out the list of available field names but adds every
		// parameter.
		addQueryParameters(operation, null);
	}
	
	/**
	 * Add standard query parameters for GET operations with dynamic field filtering.
	 * Includes both OData and M-Power legacy filtering syntax.
	 * 
	 * @param operation The OpenAPI operation to add parameters to
	 * @param model Optional AppModel to document field-level filtering
	 */
	public static void addQueryParameters(Operation operation, AppModel model) {
		// Update description to explain filtering capabilities
		String fieldExamples = "";
		// Names are taken in the model's field order and capped at five; with eight fields the
		// text lists the first five followed by ", and 3 more...".
		if (model != null && model.getFields() != null && !model.getFields().isEmpty()) {
			List<String> fieldNames = new ArrayList<>();
			for (JField field : model.getFields()) {
				if (fieldNames.size() < 5) { // Show first 5 fields as examples
					fieldNames.add(field.getName());
				}
			}
			fieldExamples = "\n\n**Available Fields for Filtering:** " + 
					String.join(", ", fieldNames) + 
					(model.getFields().size() > 5 ? ", and " + (model.getFields().size() - 5) + " more..." : "");
		}
		
		// The text is appended to the current description, so a null description would appear as
		// the word "null" at the start; the relationship codes listed here are the same ones as in
		// the rls_ enum below, so a change to one list needs the same change in the other.
		operation.setDescription(operation.getDescription() + 
			"\n\n**Dynamic Field Filtering:**\n" +
			"You can filter on ANY field in this model using either OData syntax or M-Power legacy syntax:\n" +
			"- OData: `$filter=fieldName eq 'value'`\n" +
			"- Legacy: `fieldName=value&rls_fieldName=EQ`\n\n" +
			"**Available Relationship Codes (rls_):**\n" +
			"- `EQ` - Equal to\n" +
			"- `NE` - Not equal to\n" +
			"- `GT` - Greater than\n" +
			"- `GE` - Greater than or equal\n" +
			"- `LT` - Less than\n" +
			"- `LE` - Less than or equal\n" +
			"- `CT` - Contains\n" +
			"- `SW` - Starts with\n" +
			"- `LS` - List (space-separated values)\n" +
			"- `RG` - Range (requires two values)" +
			fieldExamples
		);
		
		// OData parameters
		operation.addParametersItem(new Parameter()
			.name("$filter")
			.in("query")
			.description("OData filter expression. Supports filtering on any field in the model.")
			.schema(new StringSchema())
			.example("name eq 'John' and age gt 25"));
		
		// Sort and select are free-text strings; their examples only show comma-separated syntax.
		operation.addParametersItem(new Parameter()
			.name("$orderby")
			.in("query")
			.description("Sort order")
			.schema(new StringSchema())
			.example("name asc,age desc"));
		
		operation.addParametersItem(new Parameter()
			.name("$select")
			.in("query")
			.description("Fields to select")
			.schema(new StringSchema())
			.example("name,email,phone"));
		
		// The 100 default is the same top value shown in the list response meta examples.
		operation.addParametersItem(new Parameter()
			.name("$top")
			.in("query")
			.description("Maximum records to return")
			.schema(new IntegerSchema()._default(100)));
		
		// Skip defaults to zero, so the first page starts at the first record.
		operation.addParametersItem(new Parameter()
			.name("$skip")
			.in("query")
			.description("Records to skip")
			.schema(new IntegerSchema()._default(0)));
		
		// Legacy search parameter
		operation.addParametersItem(new Parameter()
			.name("search")
			.in("query")
			.description("Search term across multiple fields")
			.schema(new StringSchema()));
		
		// Raw numeric data parameter
		operation.addParametersItem(new Parameter()
			.name("raw_data")
			.in("query")
			.description("Include raw numeric values (fieldValues_o) in response")
			.schema(new StringSchema()._default("0"))
			.example("1"));
		
		// Nested format parameter for joined query responses
		operation.addParametersItem(new Parameter()
			.name("format")
			.in("query")
			.description("Response format: 'flat' (default) returns each record separately, " +
				"'nested' groups child records under parent objects for joined queries")
			.schema(new StringSchema()
				.addEnumItem("flat")
				.addEnumItem("nested")
				._default("flat"))
			.example("nested"));
		
		// Dynamic field filtering parameter pattern
		operation.addParametersItem(new Parameter()
			.name("{fieldName}")
			.in("query")
			.description("**Dynamic Field Filter:** You can use any field name from this model as a query parameter for filtering. " +
				"Example: `?customerName=John&status=ACTIVE`")
			.required(false)
			.schema(new StringSchema()));
		
		// Relationship operator parameter pattern for fields
		operation.addParametersItem(new Parameter()
			.name("rls_{fieldName}")
			.in("query")
			.description("**Relationship Code for Dynamic Field:** When filtering by a field, you can specify the relationship type. " +
				"Example: `?customerName=John&rls_customerName=SW` (starts with)")
			.required(false)
			.schema(new StringSchema()
				.addEnumItem("EQ")
				.addEnumItem("NE")
				.addEnumItem("GT")
				.addEnumItem("GE")
				.addEnumItem("LT")
				.addEnumItem("LE")
				.addEnumItem("CT")
				.addEnumItem("SW")
				.addEnumItem("LS")
				.addEnumItem("RG")
				._default("EQ")));
	}
	
	/**
	 * Create schema for single record response wrapper.
	 */
	public static Schema<Object> createSingleRecordResponseSchema(String schemaName) {
		// Single-record wrapper for the create, read and update responses; data is a $ref, so
		// schemaName must already name a registered component.
		Schema<Object> responseSchema = new Schema();
		responseSchema.setType("object");
		responseSchema.setDescription("Standard API response containing a single " + schemaName + " record");
		
		Map<String, Schema> properties = new HashMap<>();
		properties.put("status", new StringSchema().description("Response status").example("success"));
		properties.put("message", new StringSchema().description("Response message").example("Record found"));
		// The description set on the reference schema sits beside $ref and may be ignored by tools
		// that follow the reference.
		properties.put("data", new Schema().$ref("#/components/schemas/" + schemaName)
			.description("The " + schemaName + " record with all field values"));
		// The example is always 200, also where this wrapper documents the 201 create response.
		properties.put("httpStatus", new IntegerSchema().description("HTTP status code").example(200));
		properties.put("timestamp", new StringSchema().format("date-time").description("Response timestamp"));
		
		Schema<Object> metaSchema = new Schema();
		metaSchema.setType("object");
		metaSchema.setDescription("Response metadata");
		properties.put("meta", metaSchema);
		
		responseSchema.setProperties(properties);
		return responseSchema;
	}
	
	/**
	 * Create schema for list response wrapper.
	 */
	public static Schema<Object> createListResponseSchema(String schemaName) {
		// List wrapper for the collection GET; data is an array of references to the record
		// schema, so each item has the model's properties.
		Schema<Object> responseSchema = new Schema();
		responseSchema.setType("object");
		responseSchema.setDescription("Standard API response containing a list of " + schemaName + " records");
		
		Map<String, Schema> properties = new HashMap<>();
		properties.put("status", new StringSchema().description("Response status").example("success"));
		properties.put("message", new StringSchema().description("Response message").example("Records retrieved"));
		// Array items refer to the same component as the request bodies, so list items and single
		// records share one shape.
		properties.put("data", new ArraySchema().items(new Schema().$ref("#/components/schemas/" + schemaName))
			.description("Array of " + schemaName + " records with all field values"));
		properties.put("httpStatus", new IntegerSchema().description("HTTP status code").example(200));
		properties.put("timestamp", new StringSchema().format("date-time").description("Response timestamp"));
		
		// Add meta for pagination
		Schema<Object> metaSchema = new Schema();
		metaSchema.setType("object");
		metaSchema.setDescription("Pagination and response metadata");
		
		// Meta declares top, skip, count and hasMore, the same keys as the fixed flat and nested
		// examples in addCrudPaths.
		Map<String, Schema> metaProps = new HashMap<>();
		metaProps.put("top", new IntegerSchema().description("Maximum records requested").example(100));
		metaProps.put("skip", new IntegerSchema().description("Records skipped for pagination").example(0));
		metaProps.put("count", new IntegerSchema().description("Number of records returned").example(25));
		// No dedicated boolean class is used, so a generic schema is given the type "boolean"
		// directly.
		metaProps.put("hasMore", new Schema().type("boolean").description("Whether more records are available").example(true));
		
		metaSchema.setProperties(metaProps);
		properties.put("meta", metaSchema);
		
		responseSchema.setProperties(properties);
		return responseSchema;
	}
	
	/**
	 * Generate complete OpenAPI spec for M-Power applications.
	 * 
	 * Features:
	 * - Comprehensive OData ($filter, $orderby, $select, $top, $skip) support
	 * - Legacy M-Power (search, rls_*) support
	 * - Schema generation for discovered models
	 * - Complete CRUD operations
	 * 
	 * @param filterLib Optional library filter (null yields no discovered models)
	 * @return Complete OpenAPI specification
	 */
	public static OpenAPI generateCompleteOpenApiSpec(String filterLib) {
		// Starts from the same server and wrapper schemas as the single-model spec, then adds a
		// schema and paths for each model that discovery returns.
		OpenAPI spec = new OpenAPI();
		
		Info info = new Info();
		info.setTitle("M-Power Dynamic API - Complete Specification");
		info.setVersion("2.0.0");
		// The library name appears in the description only when a filter was given.
		info.setDescription("Complete OpenAPI specification for all M-Power applications" +
			(filterLib != null ? " in library: " + filterLib : "") +
			"\n\n**Features:**\n" +
			"- Dynamic CRUD operations for all models\n" +
			"- OData and M-Power legacy filtering\n" +
			"- Nested JSON format for joined queries (?format=nested)\n" +
			"- Raw numeric values (?raw_data=1)\n" +
			"- Comprehensive field-level filtering\n" +
			"- Pagination and sorting support");
		spec.setInfo(info);
		
		Server server = new Server();
		server.setUrl("/api/v2");
		server.setDescription("M-Power Dynamic API Server");
		spec.addServersItem(server);
		
		Components components = new Components();
		
		// Add standard response wrapper schemas
		addStandardResponseSchemas(components);
		
		// Discover models
		try {
			// With a null filter the catalog has no libraries, so the spec keeps only info, server
			// and the two wrapper schemas.
			ApiCatalog catalog = discoverModelsForSpec(filterLib);
			
			// Generate schemas and paths for each model
			for (Map.Entry<String, ApiCatalog.LibraryInfo> libEntry : catalog.getLibraries().entrySet()) {
				String libName = libEntry.getKey();
				ApiCatalog.LibraryInfo library = libEntry.getValue();
				
				for (Map.Entry<String, ApiCatalog.ApiInfo> apiEntry : library.getApis().entrySet()) {
					String modelName = apiEntry.getKey();
					
					try {
						// Load model to get field definitions
						AppModel model = AppModelUtil.getAppModel(libName, modelName);
						if (model != null) {
							// Every model shares one Components object, so schema names must
							// differ between libraries; addModelToSpec adds a library suffix for
							// that.
							addModelToSpec(spec, components, model, libName, modelName);
						}
					} catch (Exception e) {
						// Skip models that can't be loaded
						continue;
					}
				}
			}
		} catch (Exception e) {
			// Return minimal spec if discovery fails
			info.setDescription(info.getDescription() + 
				"\n\n**Note:** Model discovery failed. Use individual model specs at /{lib}/{pgm}/openapi.json");
		}
		
		// Components are attached last and keep whatever models were added before any failure,
		// because the outer catch only extends the description.
		spec.setComponents(components);
		return spec;
	}
	
	/**
	 * Helper to discover models for spec generation.
	 */
	private static ApiCatalog discoverModelsForSpec(String filterLib) {
		// Simplified discovery - returns empty catalog if no library filter
		ApiCatalog catalog = new ApiCatalog();
		
		// Only the requested library is added and given a description; no filter yields an empty
		// catalog.
		if (filterLib != null) {
			// Add the requested library
			ApiCatalog.LibraryInfo library = new ApiCatalog.LibraryInfo(filterLib);
			library.setDescription("M-Power library: " + filterLib);
			catalog.addLibrary(filterLib, library);
		}
		
		return catalog;
	}
	
	/**
	 * Add a model schema and paths to the spec.
	 */
	private static void addModelToSpec(OpenAPI spec, Components components, AppModel model, 
			String libName, String modelName) {
		
		// Create schema
		String description = model.getDescription() != null ? model.getDescription() : modelName;
		// Builds the record schema the same way as generateOpenApiForModel, except that the
		// description also names the library.
		Schema<Object> recordSchema = new Schema();
		recordSchema.setType("object");
		recordSchema.setDescription(description + " record from " + libName + " library. " +
				"Note: When raw_data=1 parameter is used, numeric fields include additional '_raw' properties.");
		
		Map<String, Schema> properties = new HashMap<>();
		List<String> required = new ArrayList<>();
		
		if (model.getFields() != null) {
			for (JField field : model.getFields()) {
				Schema<?> fieldSchema = createFieldSchema(field);
				properties.put(field.getName(), fieldSchema);
				
				if (!field.isAllowBlank()) {
					required.add(field.getName());
				}
			}
		}
		
		recordSchema.setProperties(properties);
		if (!required.isEmpty()) {
			recordSchema.setRequired(required);
		}
		
		// The library suffix keeps component names and operationIds distinct when two libraries
		// hold the same program; for example "CUST_ORDERS" in "SALESLIB" becomes
		// "CustOrders_SALESLIB".
		String schemaName = toCamelCase(modelName) + "_" + libName;
		components.addSchemas(schemaName, recordSchema);
		
		// Add CRUD paths with model for filtering documentation
		addCrudPaths(spec, libName, modelName, schemaName, description, model);
	}
	
	/**
	 * Convert string to CamelCase.
	 */
	public static String toCamelCase(String str) {
		// Null and empty input are returned unchanged, so a null name stays null.
		if (str == null || str.isEmpty()) {
			return str;
		}
		
		// Splitting on underscores drops trailing empty parts, so "ABC_" gives one part, but a
		// doubled underscore such as "A__B" leaves an empty middle part whose charAt(0) throws
		// StringIndexOutOfBoundsException.
		String[] parts = str.split("_");
		StringBuilder camelCase = new StringBuilder();
		
		for (int i = 0; i < parts.length; i++) {
			// Each part is lower-cased first, so "ORDERS" becomes "orders" and later parts then
			// get only their first letter raised, giving "Orders".
			String part = parts[i].toLowerCase();
			if (i == 0) {
				camelCase.append(part);
			} else {
				camelCase.append(Character.toUpperCase(part.charAt(0)))
						 .append(part.substring(1));
			}
		}
		
		// The first part stays lower case in the loop and is raised here, so "CUST_ORDERS" gives
		// "custOrders" and then "CustOrders"; a name with no underscore such as "CUSTMAST" gives
		// "Custmast".
		return StringUtils.capitalize(camelCase.toString());
	}
}

/*
 * Exposes three tool methods an AI agent can call to read data-dictionary metadata: the tables of
 * a library, the fields of one table, and field synonym pairs. Each method makes an HTTP GET back
 * to the same web application that is serving the current request. It builds the URL with
 * getCurrentBaseUrl and sends the caller's Cookie header through getCookieHeader, so the call runs
 * under the user's session. The JSON body is parsed with Jackson into plain maps, and the records
 * in its "data" array become result objects. RequestDataHolder must already hold the current
 * request on the calling thread, and every failure reaches the caller as a RuntimeException.
 */
package com.jaldelor.ai.tools;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.pojo.FieldInfo;
import com.jaldelor.ai.pojo.SynonymInfo;
import com.jaldelor.ai.pojo.TableInfo;
import com.jaldelor.api.utils.RequestDataHolder;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tools for retrieving database metadata from the M-Power metadata API
 */
public class DatabaseMetadataTools {

    private static final Logger log = LogManager.getLogger(DatabaseMetadataTools.class);


    @Tool("Get the tables registered in the library's data dictionary, with their schema and description")
    public List<TableInfo> getRegisteredTables(@P("Library name (optional - uses current library if not specified)") String library) {
        try
        {
            // A null, empty or whitespace-only argument falls back to the request's library, so "
            // " means the current library; any other value is used exactly as given, untrimmed.
            String lib= library!=null && !library.trim().isEmpty() ? library : RequestDataHolder.get().getLib();
            log.info("Getting registered tables for library: " + lib);
            String baseUrl=getCurrentBaseUrl();
            String targetUrl = baseUrl + "/build/" + lib + "/tables";
            // A new client is built per call, and the finally block closes it whether parsing
            // succeeds or throws.
            Client client = ClientBuilder.newClient();
            try {
                // The forwarded cookie makes the request run under the user's session; with no
                // cookie an empty header value is sent.
                Response response = client.target(targetUrl)
                        .request(MediaType.APPLICATION_JSON)
                        .header("Cookie", getCookieHeader())
                        .get();

                // Only status 200 is accepted; any other status, even another 2xx, counts as a
                // failure.
                if (response.getStatus() != 200) {
                    // The outer catch wraps this again, so the caller sees "Error getting
                    // registered tables: Failed to retrieve tables: HTTP 404".
                    throw new RuntimeException("Failed to retrieve tables: HTTP " + response.getStatus());
                }

                String rawJson = response.readEntity(String.class);
                log.debug("Raw JSON response from tables endpoint: " + rawJson);

                // Parse JSON response using Jackson
                ObjectMapper mapper = new ObjectMapper();
                // The top-level JSON must be an object; an array or malformed text makes readValue
                // throw, and that is wrapped below.
                @SuppressWarnings("unchecked")
                Map<String, Object> result = mapper.readValue(rawJson, Map.class);

                // The cast is unchecked, so a non-array "data" fails only when it is used, and a
                // non-string value under a record key throws ClassCastException in the loop.
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");

                List<TableInfo> tables = new ArrayList<>();
                if (data != null)
                {
                    for (Map<String, Object> record : data)
                    {
                        TableInfo table = new TableInfo();
                        // Missing keys produce null properties instead of an error, so a table can
                        // come back with a null name.
                        table.setTableName((String) record.get("FILNM")); // File name is actual table name
                        table.setSchema((String) record.get("LIBRA"));
                        table.setDescription((String) record.get("FILDS")); // File description
                        tables.add(table);
                    }
                }

                log.info("Found " + tables.size() + " tables");
                return tables;

            } finally {
                client.close();
            }

        } catch (Exception e) {
            log.error("Error getting registered tables", e);
            // Only the message is carried forward; the original exception is not chained, so its
            // stack trace is only in the log.
            throw new RuntimeException("Error getting registered tables: " + e.getMessage());
        }
    }

    @Tool("Get field information for a specific table including names, types, and descriptions")
    public List<FieldInfo> getTableFields(@P("Table name to get fields for. Table name may include dbo.") String tableName) {
        try
        {
            // Unlike getRegisteredTables, the library always comes from the request and cannot be
            // chosen by the caller.
            String lib= RequestDataHolder.get().getLib();
            log.info("Getting fields for table: " + tableName + " in library: " + lib);
            tableName.indexOf('.');
            String baseUrl = getCurrentBaseUrl();
            // The table name goes into the RECRD query parameter as given, e.g. "dbo.ORDERS" gives
            // "...?RECRD=dbo.ORDERS".
            String targetUrl = baseUrl + "/build/" + lib + "/tableFields?RECRD=" + tableName;

            Client client = ClientBuilder.newClient();
            try {
                Response response = client.target(targetUrl)
                        .request(MediaType.APPLICATION_JSON)
                        .header("Cookie", getCookieHeader())
                        .get();

                if (response.getStatus() != 200) {
                    throw new RuntimeException("Failed to retrieve fields for table " + tableName + ": HTTP " + response.getStatus());
                }

                String rawJson = response.readEntity(String.class);
                log.debug("Raw JSON response from tableFields endpoint: " + rawJson);

                // Parse JSON response using Jackson
                ObjectMapper mapper = new ObjectMapper();
                @SuppressWarnings("unchecked")
                Map<String, Object> result = mapper.readValue(rawJson, Map.class);

                @SuppressWarnings("unchecked")
                List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
                // This endpoint nests its rows: "data" is an array whose first element holds a
                // "fields" array, and only that first element is read. An empty "data" stays empty
                // and gives no fields, and a first element without "fields" sets data to null,
                // which also gives an empty result.
                if(data != null && data.size() > 0)
                {
                    data = (List<Map<String, Object>>) data.get(0).get("fields");
                }
                List<FieldInfo> fields = new ArrayList<>();

                if (data != null)
                {
                    for (Map<String, Object> record : data)
                    {
                        FieldInfo field = new FieldInfo();
                        field.setFieldName((String) record.get("FIELD")); // Field name
                        field.setDescription((String) record.get("FLDDS")); // Field description
                        // Each field carries the table name exactly as requested, including any
                        // prefix such as "dbo.".
                        field.setTableName(tableName);

                        // Determine data type based on FLDTP and FLDDC
                        String fldtp = (String) record.get("FLDTP");
                        String flddc = (String) record.get("FLDDC");

                        // Order matters: FLDTP "Z" gives date and "T" gives time whatever FLDDC
                        // holds. Otherwise a non-blank FLDDC gives number, so FLDTP "A" with FLDDC
                        // "2" is number, and FLDDC null, "" or "  " is alpha.
                        if ("Z".equals(fldtp)) {
                            field.setDataType("date");
                        } else if ("T".equals(fldtp)) {
                            field.setDataType("time");
                        } else if (flddc != null && !flddc.trim().isEmpty() && !"  ".equals(flddc)) {
                            field.setDataType("number");
                        } else {
                            field.setDataType("alpha");
                        }

                        fields.add(field);
                    }
                }

                log.info("Found " + fields.size() + " fields for table " + tableName);
                return fields;

            } finally {
                client.close();
            }

        } catch (Exception e) {
            // Uses the same wrapping as getRegisteredTables, with the table name added to both the
            // log and the message.
            log.error("Error getting fields for table " + tableName, e);
            throw new RuntimeException("Error getting fields for table " + tableName + ": " + e.getMessage());
        }
    }

    @Tool("Get field synonyms that define joinable relationships between different field names")
    public List<SynonymInfo> getFieldSynonyms(@P("Optional field filter to limit results") String fieldFilter) {
        try
        {
            String lib = RequestDataHolder.get().getLib();
            log.info("Getting field synonyms" + (fieldFilter != null ? " filtered by: " + fieldFilter : ""));

            String baseUrl = getCurrentBaseUrl();
            String targetUrl = baseUrl + "/build/" + lib + "/synonyms";
            // The filter is added only when it is non-blank, e.g. "CUSTNO" gives
            // ".../synonyms?val_FIELD=CUSTNO"; null or whitespace lists every synonym.
            if (fieldFilter != null && !fieldFilter.trim().isEmpty()) {
                targetUrl += "?val_FIELD=" + fieldFilter;
            }

            Client client = ClientBuilder.newClient();
            try {
                Response response = client.target(targetUrl)
                        .request(MediaType.APPLICATION_JSON)
                        .header("Cookie", getCookieHeader())
                        .get();

                if (response.getStatus() != 200) {
                    throw new RuntimeException("Failed to retrieve synonyms: HTTP " + response.getStatus());
                }

                String rawJson = response.readEntity(String.class);
                log.debug("Raw JSON response from synonyms endpoint: " + rawJson);

                // Parse JSON response using Jackson
                ObjectMapper mapper = new ObjectMapper();
                @SuppressWarnings("unchecked")
                Map<String, Object> result = mapper.readValue(rawJson, Map.class);

                @SuppressWarnings("unchecked")
                List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");

                List<SynonymInfo> synonyms = new ArrayList<>();

                if (data != null)
                {
                    for (Map<String, Object> record : data)
                    {
                        SynonymInfo synonym = new SynonymInfo();
                        // Each record gives one FIELD/FIELD1 pair in response order, with no
                        // removal of duplicates or reversed pairs.
                        synonym.setField1((String) record.get("FIELD"));  // First field
                        synonym.setField2((String) record.get("FIELD1")); // Second field
                        synonyms.add(synonym);
                    }
                }

                log.info("Found " + synonyms.size() + " synonyms");
                return synonyms;

            } finally {
                client.close();
            }

        } catch (Exception e) {
            log.error("Error getting field synonyms", e);
            throw new RuntimeException("Error getting field synonyms: " + e.getMessage());
        }
    }

    /**
     * Get the current base URL from the request context
     */
    private String getCurrentBaseUrl() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    /**
     * Get the cookie header from the current request to maintain session
     */
    private String getCookieHeader() {
        HttpServletRequest request = RequestDataHolder.get().getServletRequest();
        // A missing Cookie header becomes an empty string, so the header call always gets a
        // non-null value.
        String cookieHeader = request.getHeader("Cookie");
        return cookieHeader != null ? cookieHeader : "";
    }
}

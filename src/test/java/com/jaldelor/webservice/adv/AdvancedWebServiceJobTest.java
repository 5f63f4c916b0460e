/*
 * Runs an advanced web service retrieval end to end against a local HttpServer that always answers
 * the same customer JSON. The test saves a base URL and endpoint for the library, parses the
 * sample answer into tables, builds the fields and spec from them, and has GeneratedApp build the
 * servlet, whose source must hold the rendered Calcite schema. It then calls the built servlet's
 * own members in the order doGet would and expects one joined row per order. The after-each step
 * stops the server and deletes the rows, files and version folder keyed by the app number.
 */
package com.jaldelor.webservice.adv;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.webservice.BaseURL;
import com.jaldelor.webservice.ServiceEndpoint;
import com.sun.net.httpserver.HttpServer;

import JallaTix.WebServices;
import jakarta.servlet.http.HttpServlet;
import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer builds a retrieval over an advanced web service (its answer parsed into tables by
 * WebServiceJsonParser, as REST /{mrclib}/webServices/sampleAdvanced does, and saved in the app's spec, the
 * service's endpoint configured for the library, REST /{mrclib}/webServices): the generator (MrcDataJsonUtil2,
 * AppData) renders the app's SQL over the service's Calcite schema (sql.ftl) and the schema class of the app
 * (reflective_schema_target.ftl) into the servlet, which compiles; a user runs the app, which calls the service and
 * answers the joined rows of its answer. A JDK HttpServer plays the service. The builder sits behind the builder
 * sign-on (MRC001, licence): the build begins behind it, with the session the sign-on leaves; the app's doGet
 * passes getRequests, whose ExternalCheck (licence library stand-in) refuses: the run begins behind it, with the
 * steps doGet takes next through the built app's own members.
 */
class AdvancedWebServiceJobTest {

    /**
     * The app number keys the spec I92601s.json, the header row in FENNELIN14 and the rows deleted
     * after the test.
     */
    static final int APP = 92601;
    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    /**
     * One customer object holding an array of two orders; the parser splits it into the tables
     * whose join gives the two rows checked at the end.
     */
    static final String ANSWER = "{\"name\": \"Acme\", \"orders\": [{\"no\": 7, \"paid\": true}, {\"no\": 8, \"paid\": false}]}";
    HttpServer service;

    @AfterEach
    void cleanUp() throws Exception {
        service.stop(0);
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            for (String table : new String[] {"FENNELIN14", "FENNELIN15", "FENNELIN98", "MRCDCTPROP"}) {
                sql.executeUpdate("DELETE FROM MRCWORKLIB." + table + " WHERE RETRN = " + APP);
            }
        }
        Files.deleteIfExists(LIB.resolve("I" + APP + "s.json"));
        Files.deleteIfExists(LIB.resolve("mrc-webservices.json"));
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/I" + APP).toFile());
    }

    @Test
    void theAppOverTheServicesTablesIsBuiltAndAnswersTheRowsOfTheServicesAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base URL.
        service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler sends the same body to every request, declares its exact byte length and
        // closes the exchange, so the client always gets a complete response.
        service.createContext("/customers", exchange -> {
            byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        MockHttpSession session = Program.builderSession();
        WebServices config = GeneratedApp.resource(new WebServices(), session, "POST", "/rest/MRCWORKLIB/webServices");
        BaseURL base = new BaseURL();
        base.setName("local");
        base.setUrl("http://localhost:" + service.getAddress().getPort());
        assertEquals("success", config.saveBaseURL(base, "MRCWORKLIB", null).getStatus());
        ServiceEndpoint endpoint = new ServiceEndpoint();
        endpoint.setName("customers");
        // The endpoint named customers joins base URL local with the path /customers, which is how
        // the built app reaches this server.
        endpoint.setBaseUrlName("local");
        endpoint.setUrl("/customers");
        endpoint.setHttpMethod("GET");
        endpoint.setBody("");
        assertEquals("success", config.saveServiceEndpoint(endpoint, "MRCWORKLIB", null).getStatus());

        WebServiceModel model = new WebServiceJsonParser().parse(ANSWER);
        JsonArray fields = new JsonArray();
        int file = 0;
        // Each table of the parsed model gets the next file number, starting at 1, and each of its
        // columns becomes a field; SCRSQ counts 1, 2, 3 across all tables.
        for (WebServiceModel.Table table : model.getTableList()) {
            file++;
            for (WebServiceModel.Column column : model.getTableColumns().get(table.getName())) {
                JsonObject field = new JsonObject();
                field.addProperty("name", column.getName());
                field.addProperty("tableName", table.getName());
                // as the builder's parse of the sample defines them: text, or numbers for numbers and join columns
                boolean text = List.of("STRING", "BOOLEAN", "NULL").contains(column.getType().name());
                field.addProperty("length", text ? 30 : 9);
                field.addProperty("decimals", text ? "" : "0");
                field.addProperty("fileNumber", file);
                field.addProperty("SCRSQ", fields.size() + 1);
                field.addProperty("description", column.getName());
                fields.add(field);
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("number", APP);
        app.addProperty("name", "Customer orders");
        app.addProperty("template", "I1");
        app.addProperty("QTYPE", "I");
        app.addProperty("webServiceName", "customers");
        app.addProperty("isAdvancedWebService", true);
        // The spec carries the whole parsed model, so the generator renders the schema from the
        // same tables the fields were built from.
        app.add("schemaModel", new Gson().toJsonTree(model));
        app.add("fields", fields);
        // JsonParser reads this single-quoted text leniently; the key t002no uses the table prefix
        // and column name that the row map at the end also uses, sorted ascending.
        app.add("keys", JsonParser.parseString("[{'name': 't002no', 'sequence': '1', 'sort': 'A'}]"));
        JsonObject spec = new JsonObject();
        spec.add("appModel", app);
        HttpServlet built = GeneratedApp.build(session, "I" + APP, "INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL, RETRN, RETDS,"
                + " RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', " + APP + ", 'Customer orders', 'I" + APP + "', 'N', 1)", spec.toString());
        String servlet = Files.readString(LIB.resolve("I" + APP + "s.java"));
        // The generated source must contain the SQL the renderer produces for the same model,
        // trimmed so that surrounding whitespace does not matter; the source itself is the failure
        // message.
        assertTrue(servlet.contains(new CalciteReflectiveSchemaSqlRenderer().render(model).trim()), servlet);

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB.I" + APP + "s");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // From here the test calls the built servlet's members in doGet's order: the nested Page
        // object, request values applied to the fields, ten rows of page one, the initial SQL, the
        // web service check, the query and formatting.
        PageAttr attr = (PageAttr) GeneratedApp.nested(built, "Page");
        List<AppField> appfields = GeneratedApp.call(built, "applyRequestsToAppfields", request, response, attr);
        attr.setMax_rows(10);
        attr.setPageNum(1);
        SqlStatement sql = GeneratedApp.call(built, "getInitSql", attr);
        QueryObj query = new QueryObj();
        // The check must return false before the test goes on to runQuery with the same QueryObj.
        assertFalse(((RetrievalServlet) built).checkWebServiceQuery(attr, request, query, response));
        GeneratedApp.call(built, "runQuery", query, sql, attr);
        // A null or blank error counts as success, and the error text is the failure message.
        assertTrue(query.getError() == null || query.getError().isBlank(), query.getError());
        List<FieldRet> rows = query.getListResult();
        GeneratedApp.call(built, "formatResult", rows, appfields);
        List<String> answered = new ArrayList<>();
        for (FieldRet row : rows) {
            Map<String, String> shown = row.getRowAsMap();
            // Each formatted row is read as a map keyed by table prefix and column: t001 for the
            // customer, t002 for the order.
            answered.add(shown.get("t001name") + " " + shown.get("t002no") + " " + shown.get("t002paid"));
        }
        // The list comparison also checks order: with t002no ascending, order 7 comes before 8,
        // and both rows carry the customer's name.
        assertEquals(List.of("Acme 7 true", "Acme 8 false"), answered);
    }
}

package com.jaldelor.appmodel.pgm.webservice;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * J34: the REST/JSON API over a generated app, over HTTP (/mrcjava/rest/api/v2, GenericWebServiceEndpoint). The
 * app model MRCWORKLIB/apicust.json (AppModel JSON over MRCDATA.CUSTOMERS, as the builder saves it) and the app's
 * settings apicustp.xml are put in the install root's library folder by the test and removed again. The OpenAPI description of the app is served
 * without a licence check; reading its rows goes through the run-time engine's getRequests, whose ExternalCheck
 * (licence library stand-in) refuses: the test asserts that refusal.
 */
class GenericWebServiceEndpointJobTest {

    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    static final Path MODEL = LIB.resolve("apicust.json");
    static final Path SETTINGS = LIB.resolve("apicustp.xml");

    @BeforeEach
    void saveAppModel() throws Exception {
        Files.writeString(MODEL, "{\"appModel\":{\"number\":99034,\"description\":\"Customers\",\"name\":\"apicust\","
                + "\"csmodl\":\"M\",\"tables\":[{\"name\":\"CUSTOMERS\",\"schema\":\"MRCDATA\",\"fileNumber\":1}],"
                + "\"fields\":["
                + "{\"name\":\"CUSNO\",\"length\":7,\"decimals\":\"00\",\"fieldType\":\"P\",\"description\":\"Customer\","
                + "\"blank\":false,\"key\":{\"name\":\"CUSNO\",\"sequence\":\"1\",\"sort\":\"A\"}},"
                + "{\"name\":\"CUSNAME\",\"length\":40,\"decimals\":\"  \",\"fieldType\":\"A\",\"description\":\"Name\"},"
                + "{\"name\":\"CREDITLIM\",\"length\":11,\"decimals\":\"02\",\"fieldType\":\"P\",\"description\":\"Credit\"}"
                + "]}}");
        Files.writeString(SETTINGS, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app_config><Program_Options>"
                + "<max_rows pdesc=\"max_rows\" value=\"10\"></max_rows></Program_Options></app_config>\n");
    }

    @AfterEach
    void removeAppModel() throws Exception {
        Files.deleteIfExists(MODEL);
        Files.deleteIfExists(SETTINGS);
    }

    @Test
    void describesTheAppInOpenApiAndRefusesItsRowsWithoutALicence() throws Exception {
        HttpResponse<String> spec = Program.get(Program.browser(), "/mrcjava/rest/api/v2/MRCWORKLIB/apicust/openapi.json");
        assertEquals(200, spec.statusCode(), spec.body());
        JSONObject json = new JSONObject(spec.body());
        assertEquals("Customers API", json.getJSONObject("info").getString("title"));
        JSONObject record = json.getJSONObject("components").getJSONObject("schemas").getJSONObject("Apicust");
        assertEquals("integer", record.getJSONObject("properties").getJSONObject("CUSNO").getString("type"));
        assertEquals("number", record.getJSONObject("properties").getJSONObject("CREDITLIM").getString("type"));
        assertEquals(40, record.getJSONObject("properties").getJSONObject("CUSNAME").getInt("maxLength"));
        assertTrue(json.getJSONObject("paths").has("/MRCWORKLIB/apicust/{id}"), spec.body());

        HttpResponse<String> rows = Program.get(Program.browser(), "/mrcjava/rest/api/v2/MRCWORKLIB/apicust");
        assertEquals(500, rows.statusCode());
        assertTrue(rows.body().contains("stand-in that refuses every licence"), rows.body());
    }
}
